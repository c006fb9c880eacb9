/*
 * Turns the library home screen's user intents into state changes and one-off actions, using a
 * subject data store and a subject repository. Each intent goes through obtainIntent, which either
 * calls a private handler or re-dispatches a related intent so that aliases share one handler.
 * Each handler launches its own coroutine in vmScope, reads a Result from a store or repository
 * call, then writes State or emits an Action such as a message or navigation. State holds the
 * subject list, loading flag, and at most one bundle each for the more-options sheet and the
 * delete, edit and redeem-for-free dialogs; handlers open a dialog by setting its bundle and close
 * it by setting null.
 */
package de.obviza.shared.presentation.viewmodel.library.home

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.library.LibraryHomeDataStore
import de.obviza.shared.domain.exception.TextResException
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSearchWordDataBundle
import de.obviza.shared.domain.model.library.LibrarySubjectModel
import de.obviza.shared.domain.model.library.bundle.LibraryDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopRedeemForFreeComponentDataBundle
import de.obviza.shared.domain.repository.SubjectRepository
import de.obviza.shared.presentation.extension.handleError
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Starts from a default State; the subject list stays empty until a LoadAllData intent starts
 * collecting the data store's flow.
 */
class LibraryHomeViewModel(
    private val libraryHomeDataStore: LibraryHomeDataStore,
    private val subjectRepository: SubjectRepository,
    dispatcherProvider: DispatcherProvider
) : BaseViewModel<LibraryHomeViewContract.State, LibraryHomeViewContract.Intent, LibraryHomeViewContract.Action>(
    state = LibraryHomeViewContract.State(),
    dispatcherProvider = dispatcherProvider
) {

    /**
     * Alias intents re-enter this method, so ClickEditMoreOption(subject) becomes
     * ClickEditSubjectOption(subject) and then clickEditSubjectOption(subject); a second pass
     * through the dispatch handles the new intent.
     */
    override fun obtainIntent(intent: LibraryHomeViewContract.Intent) {
        // The base class sees every intent before dispatch, including each re-dispatched alias, so
        // one click can reach it twice.
        super.obtainIntent(intent)
        when (intent) {
            is LibraryHomeViewContract.Intent.LoadAllData -> {
                // Each LoadAllData launches a new collector through the internal intent.
                obtainIntent(LibraryHomeViewContract.Intent.InternalCollectListData)
            }

            is LibraryHomeViewContract.Intent.ClickDeleteMoreOption -> obtainIntent(LibraryHomeViewContract.Intent.ClickDeleteSubjectOption(intent.subjectId))
            is LibraryHomeViewContract.Intent.ClickDeleteSubjectOption -> {
                clickDeleteSubjectOption(subjectId = intent.subjectId)
            }

            is LibraryHomeViewContract.Intent.ClickEditMoreOption -> obtainIntent(LibraryHomeViewContract.Intent.ClickEditSubjectOption(intent.subject))
            is LibraryHomeViewContract.Intent.ClickEditSubjectOption -> {
                clickEditSubjectOption(subject = intent.subject)
            }

            is LibraryHomeViewContract.Intent.ClickDismissDeleteSubjectDialog -> {
                // Dismiss and cancel share one path, so both clear the delete dialog bundle the
                // same way.
                obtainIntent(LibraryHomeViewContract.Intent.ClickCancelDeleteSubjectDialog)
            }

            is LibraryHomeViewContract.Intent.ClickConfirmDeleteSubjectDialog -> {
                clickConfirmDeleteSubjectDialog(subjectId = intent.subjectId)
            }

            is LibraryHomeViewContract.Intent.ClickSubjectItem -> {
                clickSubjectItem(item = intent.item)
            }

            is LibraryHomeViewContract.Intent.InternalCollectListData -> {
                collectListData()
            }

            is LibraryHomeViewContract.Intent.ClickShowMoreOptions -> {
                clickShowMoreOptions(item = intent.item)
            }

            is LibraryHomeViewContract.Intent.CloseMoreOptions -> {
                closeMoreOptions()
            }

            is LibraryHomeViewContract.Intent.ClickDismissEditSubjectDialog -> {
                obtainIntent(LibraryHomeViewContract.Intent.ClickCancelEditSubjectDialog)
            }

            is LibraryHomeViewContract.Intent.ClickConfirmEditSubjectDialog -> {
                clickConfirmEditSubjectDialog(
                    subjectId = intent.subjectId,
                    name = intent.name,
                    primaryLanguageIso = intent.primaryLanguageIso,
                    secondaryLanguageIso = intent.secondaryLanguageIso
                )
            }

            is LibraryHomeViewContract.Intent.ClickSearchWord -> {
                clickSearchWord()
            }

            is LibraryHomeViewContract.Intent.UpdateEditSubjectInputDialog -> {
                updateEditSubjectInputDialog(userInput = intent.input)
            }

            is LibraryHomeViewContract.Intent.ClickCancelDeleteSubjectDialog -> {
                clickCancelDeleteSubjectDialog()
            }

            is LibraryHomeViewContract.Intent.ClickCancelEditSubjectDialog -> {
                clickCancelEditSubjectDialog()
            }

            is LibraryHomeViewContract.Intent.ClickBuySubject -> {
                clickBuySubject(item = intent.item)
            }

            is LibraryHomeViewContract.Intent.ClickFindMoreBooks -> {
                clickFindMoreBooks()
            }


            is LibraryHomeViewContract.Intent.ValidateCodeDeleteSubjectDialog -> {
                validateConfirmationCode(userInput = intent.userInput)
            }

            is LibraryHomeViewContract.Intent.ClickCancelRedeemForFreeDialog -> {
                clickCancelRedeemForFreeDialog()
            }

            is LibraryHomeViewContract.Intent.ClickDismissRedeemForFreeDialog -> {
                obtainIntent(LibraryHomeViewContract.Intent.ClickCancelRedeemForFreeDialog)
            }

            is LibraryHomeViewContract.Intent.ClickSuccessRedeemForFreeDialog -> {
                clickSuccessRedeemForFreeDialog(inAppId = intent.inAppId)
            }
        }
    }

    /**
     * Clears only the redeem dialog bundle; no store call is made.
     */
    private fun clickCancelRedeemForFreeDialog() = vmScope.launch(dispatcherProvider.io) {
        updateState { copy(redeemForFreeDialogBundle = null) }
    }

    /**
     * The dialog is cleared before the redeem call, so it stays closed whether the call succeeds
     * or fails.
     */
    private fun clickSuccessRedeemForFreeDialog(inAppId: String) = vmScope.launch(dispatcherProvider.io) {
        updateState { copy(redeemForFreeDialogBundle = null) }

        // On success the data store's message is shown; on failure the error goes to handleError,
        // whose text callback shows it as a message.
        val result = libraryHomeDataStore.redeemForFreeSubject(inAppId = inAppId)

        result.onSuccess { messageInfoDataBundle ->
            emitAction(LibraryHomeViewContract.Action.ShowMessage(message = messageInfoDataBundle.message))
        }

        result.exceptionOrNull()?.let { error ->
            handleError(error, handleErrorMessage = { text -> emitAction(LibraryHomeViewContract.Action.ShowMessage(message = text)) })
        }
    }

    /**
     * Compares the typed text against the confirmation code held in the open delete dialog and
     * stores the answer in isInputValid.
     */
    private fun validateConfirmationCode(userInput: String) = vmScope.launch(dispatcherProvider.io) {
        // The dialog is read once at launch; if no delete dialog is open, nothing is validated.
        val dialogBundle = state.deleteSubjectDialogBundle

        if (dialogBundle != null) {
            val codeResult = subjectRepository.validateConfirmationCode(
                confirmationCode = dialogBundle.confirmationCode,
                userInput = userInput
            )
            // A failed validation leaves isCodeValid unchanged. The result is written only if the
            // state still holds the same dialog at update time.
            codeResult.onSuccess { isCodeValid ->
                updateState {
                    copy(deleteSubjectDialogBundle = deleteSubjectDialogBundle?.let {
                        if (it.confirmationCode == dialogBundle.confirmationCode) it.copy(isInputValid = isCodeValid) else it
                    })
                }
            }
        }
    }

    /**
     * Opens the shop search with every filter null, so no country, publisher, role, language or
     * school is preselected.
     */
    private fun clickFindMoreBooks() = vmScope.launch {
        emitAction(LibraryHomeViewContract.Action.NavigateToShopBooksSearch(
            ShopBooksSearchDataBundle(
                countryCodeId = null,
                publisherId = null,
                userRole = null,
                languageId = null,
                schoolId = null
            )
        ))
    }

    /**
     * The data store decides what buying a subject leads to, and the type of the returned bundle
     * picks the outcome.
     */
    private fun clickBuySubject(item: LibrarySubjectModel) = vmScope.launch(dispatcherProvider.io) {
        val bundleResult = libraryHomeDataStore.getBuyTrialSubjectDataBundle(subject = item)
        // A basket summary navigates, a message info is shown, and a redeem-for-free bundle opens
        // the redeem dialog; as a statement, the when does nothing for a bundle of any other type.
        bundleResult.onSuccess { dataBundle ->
            when (dataBundle) {
                is BasketSummaryDataBundle -> {
                    emitAction(LibraryHomeViewContract.Action.NavigateToBasketSummary(bundle = dataBundle))
                }

                is MessageInfoDataBundle -> {
                    emitAction(LibraryHomeViewContract.Action.ShowMessage(message = dataBundle.message))
                }

                is ShopRedeemForFreeComponentDataBundle -> {
                    updateState { copy(redeemForFreeDialogBundle = dataBundle) }
                }
            }
        }

        // Failures from the data store reach handleError, and any text it gives is shown as a
        // message.
        bundleResult.exceptionOrNull()?.let { error ->
            handleError(error, handleErrorMessage = { text -> emitAction(LibraryHomeViewContract.Action.ShowMessage(message = text)) })
        }
    }


    /**
     * Runs on every edit, storing whether the new name is not blank and clearing an error left
     * from an earlier confirm.
     */
    private fun updateEditSubjectInputDialog(userInput: String) = vmScope.launch(dispatcherProvider.io) {
        val result = subjectRepository.isSubjectNameNotBlank(subjectName = userInput)

        result.onSuccess { isValid ->
            updateState {
                copy(
                    editSubjectDialogBundle = this.editSubjectDialogBundle?.copy(error = null, isInputValid = isValid)
                )
            }
        }
    }

    /**
     * Opens the word search with a default bundle.
     */
    private fun clickSearchWord() = vmScope.launch {
        emitAction(
            LibraryHomeViewContract.Action.NavigateToInputSearchWord(
                bundle = InputSearchWordDataBundle()
            )
        )
    }

    private fun clickCancelEditSubjectDialog() = vmScope.launch {
        updateState { copy(editSubjectDialogBundle = null) }
    }

    /**
     * Clears the more-options bundle; the edit and delete handlers also clear it when they open
     * their dialogs.
     */
    private fun closeMoreOptions() = vmScope.launch {
        updateState { copy(moreOptionBundle = null) }
    }

    /**
     * Replaces any open more-options bundle with one for the tapped subject.
     */
    private fun clickShowMoreOptions(item: LibrarySubjectModel) = vmScope.launch {
        updateState {
            copy(moreOptionBundle = LibraryHomeViewContract.MoreOptionBundle(subject = item))
        }
    }

    private fun clickConfirmDeleteSubjectDialog(subjectId: String) = vmScope.launch(dispatcherProvider.io) {
        // The dialog closes before the delete runs; a failure is shown as a message.
        updateState { copy(deleteSubjectDialogBundle = null) }

        // Only the failure branch is handled, and a successful delete emits nothing; this handler
        // does not change the subject list.
        subjectRepository.deleteSubject(subjectId = subjectId).onFailure { error ->
            handleError(error, handleErrorMessage = { text -> emitAction(LibraryHomeViewContract.Action.ShowMessage(message = text)) })
        }
    }

    private fun clickCancelDeleteSubjectDialog() = vmScope.launch {
        updateState { copy(deleteSubjectDialogBundle = null) }
    }

    /**
     * The data store decides whether a tapped subject opens the library or only yields a message.
     */
    private fun clickSubjectItem(item: LibrarySubjectModel) = vmScope.launch(dispatcherProvider.io) {
        val libraryDataBundleResult = libraryHomeDataStore.getLibraryDataBundle(subject = item)
        libraryDataBundleResult.onSuccess { libraryDataBundle ->

            when (libraryDataBundle) {
                is MessageInfoDataBundle -> {
                    emitAction(LibraryHomeViewContract.Action.ShowMessage(message = libraryDataBundle.message))
                }

                is LibraryDataBundle -> {
                    emitAction(LibraryHomeViewContract.Action.NavigateToLibrary(bundle = libraryDataBundle))
                }
            }
        }

        // Failures reach handleError, and any text it gives is shown as a message.
        libraryDataBundleResult.exceptionOrNull()?.let { error ->
            handleError(error, handleErrorMessage = { text -> emitAction(LibraryHomeViewContract.Action.ShowMessage(message = text)) })
        }
    }

    /**
     * collect suspends for as long as the flow emits, so this coroutine keeps running and each
     * emitted list replaces subjects and sets loading to false.
     */
    private fun collectListData() = vmScope.launch(dispatcherProvider.io) {
        libraryHomeDataStore.librarySubjectListDataFlow.collect { list ->
            updateState { copy(loading = false, subjects = list) }
        }
    }


    /**
     * The edit dialog opens only once the supported languages load; it starts with the subject's
     * current name and languages.
     */
    private fun clickEditSubjectOption(subject: LibrarySubjectModel) = vmScope.launch(dispatcherProvider.io) {
        val languages = subjectRepository.getEditSubjectLanguages()
        // On failure the more-options sheet stays open and no dialog appears.
        languages.onSuccess { supportedLanguages ->
            updateState {
                copy(
                    moreOptionBundle = null,
                    editSubjectDialogBundle = LibraryHomeViewContract.EditSubjectDialogBundle(
                        subjectId = subject.id,
                        name = subject.name,
                        primaryLanguage = subject.primaryLang,
                        secondaryLanguage = subject.secondaryLang,
                        languages = supportedLanguages.supportedLanguages
                    )
                )
            }
        }

    }

    /**
     * A fresh confirmation code is made each time the delete option is picked, and the dialog
     * opens with isInputValid false until validateConfirmationCode accepts the user's input.
     */
    private fun clickDeleteSubjectOption(subjectId: String) = vmScope.launch(dispatcherProvider.io) {
        val result = subjectRepository.generateConfirmationCode()

        // Opening the dialog and closing more-options happen in one state update; if code
        // generation fails, neither happens.
        result.onSuccess { confirmationCode ->
            updateState {
                copy(
                    moreOptionBundle = null,
                    deleteSubjectDialogBundle = LibraryHomeViewContract.DeleteSubjectDialogBundle(
                        subjectId = subjectId,
                        confirmationCode = confirmationCode,
                        isInputValid = false
                    )
                )
            }
        }
    }

    /**
     * Sends the edited name and both language ISO codes to the repository, and closes the dialog
     * only when the edit succeeds.
     */
    private fun clickConfirmEditSubjectDialog(
        subjectId: String, name: String, primaryLanguageIso: String, secondaryLanguageIso: String
    ) = vmScope.launch(dispatcherProvider.io) {

        val result = subjectRepository.editSubject(
            subjectId = subjectId,
            subjectName = name,
            primaryLanguageIso = primaryLanguageIso,
            secondaryLanguageIso = secondaryLanguageIso
        )

        // Setting the bundle to null closes the edit dialog.
        result.onSuccess {
            updateState { copy(editSubjectDialogBundle = null) }
        }

        // A TextResException keeps the dialog open with its text as the error and input marked
        // invalid; any other failure leaves the dialog unchanged and shows nothing.
        result.exceptionOrNull()?.let { exception ->
            if (exception is TextResException) {
                updateState {
                    copy(
                        editSubjectDialogBundle = this.editSubjectDialogBundle?.copy(
                            isInputValid = false,
                            error = exception.text
                        )
                    )
                }
            }
        }
    }

}
