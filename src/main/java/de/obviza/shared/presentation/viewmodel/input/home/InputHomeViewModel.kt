/*
 * Drives the input home screen by turning each user intent into state changes or one-off actions.
 * A subject repository handles validation and subject edits, and a data store supplies screen
 * bundles and the live subject list. Every intent enters through obtainIntent, which either
 * re-dispatches it or launches a coroutine in vmScope, mostly on the IO dispatcher. The state
 * holds the subject list plus one nullable bundle per overlay (more options, add, edit, delete,
 * redeem-for-free): a non-null bundle means that overlay is open, and null closes it. Deleting has
 * a fixed order: the option creates a confirmation code, typed input is checked against it, and
 * only the confirm intent deletes.
 */
package de.obviza.shared.presentation.viewmodel.input.home

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.input.InputHomeDataStore
import de.obviza.shared.domain.exception.TextResException
import de.obviza.shared.domain.model.enums.EventScreen
import de.obviza.shared.domain.model.input.InputSubjectModel
import de.obviza.shared.domain.model.input.bundle.InputSearchWordDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitDataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopRedeemForFreeComponentDataBundle
import de.obviza.shared.domain.repository.SubjectRepository
import de.obviza.shared.presentation.extension.handleError

import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class InputHomeViewModel(
    private val subjectRepository: SubjectRepository,
    private val inputHomeDataStore: InputHomeDataStore,
    dispatcherProvider: DispatcherProvider,
) : BaseViewModel<InputHomeViewContract.State, InputHomeViewContract.Intent, InputHomeViewContract.Action>(
    state = InputHomeViewContract.State(),
    dispatcherProvider = dispatcherProvider
) {

    /**
     * Holds the coroutine checking the latest delete-confirmation input, so the next input can
     * cancel it before a new check starts; stays null until the first check.
     */
    private var validateCodeJob: Job? = null

    /**
     * Dismiss intents become the matching cancel intents, and LoadAllData becomes
     * InternalCollectListData, by calling obtainIntent again, so every close path runs one
     * handler. The option-menu and direct delete/edit clicks likewise share one handler each. The
     * Job each branch launches is discarded, except for the confirmation check.
     */
    override fun obtainIntent(intent: InputHomeViewContract.Intent) {
        when (intent) {
            is InputHomeViewContract.Intent.LoadAllData -> obtainIntent(InputHomeViewContract.Intent.InternalCollectListData)
            is InputHomeViewContract.Intent.ClickAddSubject -> clickAddSubject()
            is InputHomeViewContract.Intent.ClickDeleteSubjectOption -> clickDeleteSubjectOption(intent.subjectId)
            is InputHomeViewContract.Intent.ClickEditSubjectOption -> clickEditSubjectOption(intent.subject)
            is InputHomeViewContract.Intent.ClickDeleteSubject -> clickDeleteSubjectOption(intent.subjectId)
            is InputHomeViewContract.Intent.ClickEditSubject -> clickEditSubjectOption(intent.subject)
            is InputHomeViewContract.Intent.ClickDismissDeleteSubjectDialog -> obtainIntent(
                InputHomeViewContract.Intent.ClickCancelDeleteSubjectDialog
            )

            is InputHomeViewContract.Intent.ClickConfirmDeleteSubjectDialog -> clickConfirmDeleteSubjectDialog(
                intent.subjectId
            )

            is InputHomeViewContract.Intent.ClickSubjectItem -> clickSubjectItem(intent.item)
            is InputHomeViewContract.Intent.InternalCollectListData -> collectListData()
            is InputHomeViewContract.Intent.ClickShowMoreOptions -> clickShowMoreOptions(intent.item)
            is InputHomeViewContract.Intent.CloseMoreOptions -> closeMoreOptions()
            is InputHomeViewContract.Intent.ClickDismissAddSubjectDialog -> obtainIntent(
                InputHomeViewContract.Intent.ClickCancelAddSubjectDialog
            )

            is InputHomeViewContract.Intent.ClickDismissEditSubjectDialog -> obtainIntent(
                InputHomeViewContract.Intent.ClickCancelEditSubjectDialog
            )

            is InputHomeViewContract.Intent.ClickConfirmAddSubjectDialog -> clickConfirmAddSubjectDialog(
                intent.name, intent.primaryLanguageIso, intent.secondaryLanguageIso
            )

            is InputHomeViewContract.Intent.ClickConfirmEditSubjectDialog -> clickConfirmEditSubjectDialog(
                subjectId = intent.subjectId,
                name = intent.name,
                primaryLanguageIso = intent.primaryLanguageIso,
                secondaryLanguageIso = intent.secondaryLanguageIso
            )

            is InputHomeViewContract.Intent.ClickSearchWord -> clickSearchWord()
            is InputHomeViewContract.Intent.UpdateAddSubjectInputDialog -> updateAddSubjectInputDialog(intent.input)
            is InputHomeViewContract.Intent.UpdateEditSubjectInputDialog -> updateEditSubjectInputDialog(intent.input)
            is InputHomeViewContract.Intent.ClickCancelAddSubjectDialog -> clickCancelAddSubjectDialog()
            is InputHomeViewContract.Intent.ClickCancelDeleteSubjectDialog -> clickCancelDeleteSubjectDialog()
            is InputHomeViewContract.Intent.ClickCancelEditSubjectDialog -> clickCancelEditSubjectDialog()
            is InputHomeViewContract.Intent.ClickBuySubject -> clickBuySubject(intent.item)
            is InputHomeViewContract.Intent.ValidateCodeDeleteSubjectDialog -> {
                // For example, typing "ab" then "abc" quickly cancels the "ab" check. Together
                // with the isActive test inside the check, only the "abc" result can be written.
                validateCodeJob?.cancel()
                validateCodeJob = validateConfirmationCode(intent.userInput)
            }
            is InputHomeViewContract.Intent.ClickCancelRedeemForFreeDialog -> clickCancelRedeemForFreeDialog()
            is InputHomeViewContract.Intent.ClickSuccessRedeemForFreeDialog -> clickSuccessRedeemForFreeDialog(
                inAppId = intent.inAppId
            )

            is InputHomeViewContract.Intent.ClickDismissRedeemForFreeDialog -> obtainIntent(InputHomeViewContract.Intent.ClickCancelRedeemForFreeDialog)
        }
    }

    /**
     * Snapshots the delete dialog bundle at launch. If no delete dialog is open there is no code
     * to check against, so the coroutine ends without touching state. A failed repository call
     * also leaves state as it is.
     */
    private fun validateConfirmationCode(userInput: String) = vmScope.launch(dispatcherProvider.io) {
        val bundle = state.deleteSubjectDialogBundle
        if (bundle == null) return@launch
        val isValid = subjectRepository.validateConfirmationCode(
            confirmationCode = bundle.confirmationCode,
            userInput = userInput
        )
        // A check cancelled while the repository call was suspended stops here, so a superseded
        // input cannot overwrite the result of a newer one.
        if (!isActive) return@launch
        if (isValid.isSuccess) {
            updateState {
                copy(
                    deleteSubjectDialogBundle = this.deleteSubjectDialogBundle?.let {
                        // The result is written only if the open dialog still carries the code
                        // that was checked. If the dialog was closed meanwhile, the bundle stays
                        // null. If it was reopened with a freshly generated code, the old result
                        // is dropped.
                        if (it.confirmationCode == bundle.confirmationCode) it.copy(
                            isInputValid = isValid.getOrThrow()
                        ) else it
                    }
                )
            }
        }
    }

    /**
     * Asks the data store what buying this trial subject leads to and reacts by result type. A
     * basket summary navigates to the basket summary screen, a message info shows its text, and a
     * redeem-for-free bundle opens that dialog by being stored in state.
     */
    private fun clickBuySubject(item: InputSubjectModel) = vmScope.launch(dispatcherProvider.io) {
        val result = inputHomeDataStore.getBuyTrialSubjectDataBundle(item)
        result.onSuccess { dataBundle ->
            when (dataBundle) {
                is BasketSummaryDataBundle -> {
                    emitAction(
                        InputHomeViewContract.Action.NavigateToBasketSummary(dataBundle)
                    )
                }

                is MessageInfoDataBundle -> {
                    emitAction(
                        InputHomeViewContract.Action.ShowMessage(dataBundle.message)
                    )
                }

                is ShopRedeemForFreeComponentDataBundle -> {
                    updateState {
                        copy(
                            redeemForFreeDialogBundle = dataBundle
                        )
                    }
                }
            }
        }
        // onSuccess and exceptionOrNull cover opposite outcomes, so only one of the two blocks
        // acts on any result. Errors go to handleError with a callback that emits ShowMessage for
        // the message it is given.
        result.exceptionOrNull()?.let { throwable ->
            handleError(throwable, handleErrorMessage = {
                emitAction(
                    InputHomeViewContract.Action.ShowMessage(it)
                )
            })
        }
    }

    /**
     * Clearing the bundle closes the redeem dialog without redeeming anything.
     */
    private fun clickCancelRedeemForFreeDialog() = vmScope.launch(dispatcherProvider.io) {
        updateState {
            copy(
                redeemForFreeDialogBundle = null
            )
        }
    }

    private fun clickSuccessRedeemForFreeDialog(
        inAppId: String
    ) = vmScope.launch(dispatcherProvider.io) {
        // The dialog closes before the redeem request, so success or failure reaches the user only
        // as a message.
        updateState {
            copy(
                redeemForFreeDialogBundle = null
            )
        }
        val result = inputHomeDataStore.redeemForFreeSubject(inAppId)
        result.onSuccess { dataBundle ->
            emitAction(
                InputHomeViewContract.Action.ShowMessage(dataBundle.message)
            )
        }
        result.exceptionOrNull()?.let { throwable ->
            handleError(throwable, handleErrorMessage = {
                emitAction(
                    InputHomeViewContract.Action.ShowMessage(it)
                )
            })
        }
    }

    private fun updateEditSubjectInputDialog(
        userInput: String
    ) = vmScope.launch(dispatcherProvider.io) {
        // The repository's isSubjectNameNotBlank result becomes isInputValid. Setting error to
        // null removes an error left by a failed confirm as soon as the user types again. If no
        // edit dialog is open, the null bundle stays null, and a failed check changes nothing.
        val isNameNotBlank = subjectRepository.isSubjectNameNotBlank(userInput)
        if (isNameNotBlank.isSuccess) {
            updateState {
                copy(
                    editSubjectDialogBundle = this.editSubjectDialogBundle?.copy(
                        error = null,
                        isInputValid = isNameNotBlank.getOrThrow()
                    )
                )
            }
        }
    }

    private fun updateAddSubjectInputDialog(
        userInput: String
    ) = vmScope.launch(dispatcherProvider.io) {
        // Same rule as the edit dialog: the blank check sets isInputValid and clears any earlier
        // error, only while an add dialog is open.
        val isNameNotBlank = subjectRepository.isSubjectNameNotBlank(userInput)
        if (isNameNotBlank.isSuccess) {
            updateState {
                copy(
                    addSubjectDialogBundle = this.addSubjectDialogBundle?.copy(
                        isInputValid = isNameNotBlank.getOrThrow(),
                        error = null
                    )
                )
            }
        }
    }

    /**
     * The search bundle is built with its default arguments only; nothing from the current state
     * is passed along.
     */
    private fun clickSearchWord() = vmScope.launch {
        emitAction(InputHomeViewContract.Action.NavigateToInputSearchWord(InputSearchWordDataBundle()))
    }

    /**
     * Clearing the bundle closes the dialog; the next edit option builds a fresh bundle from the
     * subject.
     */
    private fun clickCancelEditSubjectDialog() = vmScope.launch {
        updateState {
            copy(
                editSubjectDialogBundle = null
            )
        }
    }

    /**
     * Clearing the bundle discards the typed name and any error; clickAddSubject builds a new
     * bundle each time.
     */
    private fun clickCancelAddSubjectDialog() = vmScope.launch {
        updateState {
            copy(
                addSubjectDialogBundle = null
            )
        }
    }

    private fun closeMoreOptions() = vmScope.launch {
        updateState {
            copy(
                moreOptionBundle = null
            )
        }
    }

    /**
     * Only one subject's menu can be open at a time, since the bundle is replaced rather than
     * added to.
     */
    private fun clickShowMoreOptions(item: InputSubjectModel) = vmScope.launch {
        updateState {
            copy(
                moreOptionBundle = InputHomeViewContract.MoreOptionBundle(subject = item)
            )
        }
    }

    private fun clickConfirmDeleteSubjectDialog(
        subjectId: String
    ) = vmScope.launch(dispatcherProvider.io) {
        // The dialog is closed before deleting, so a failed delete is reported only as a message.
        updateState {
            copy(
                deleteSubjectDialogBundle = null
            )
        }
        // Only failure is handled here; a successful delete changes no state in this method.
        subjectRepository.deleteSubject(subjectId).exceptionOrNull()?.let { throwable ->
            handleError(throwable, handleErrorMessage = {
                emitAction(
                    InputHomeViewContract.Action.ShowMessage(it)
                )
            })
        }
    }

    /**
     * Closing drops the dialog's confirmation code. Reopening generates a new one, which is why
     * the check compares codes before writing.
     */
    private fun clickCancelDeleteSubjectDialog() = vmScope.launch {
        updateState {
            copy(
                deleteSubjectDialogBundle = null
            )
        }
    }

    /**
     * The data store decides whether tapping a subject opens unit selection or only shows a
     * message; failures go through handleError as a message.
     */
    private fun clickSubjectItem(item: InputSubjectModel) = vmScope.launch(dispatcherProvider.io) {
        val result = inputHomeDataStore.getInputSelectUnitDataBundle(item)
        result.onSuccess { dataBundle ->
            when (dataBundle) {
                is MessageInfoDataBundle -> {
                    emitAction(
                        InputHomeViewContract.Action.ShowMessage(dataBundle.message)
                    )
                }

                is InputSelectUnitDataBundle -> {
                    emitAction(
                        InputHomeViewContract.Action.NavigateToSelectUnit(dataBundle)
                    )
                }
            }
        }
        result.exceptionOrNull()?.let { throwable ->
            handleError(throwable, handleErrorMessage = {
                emitAction(
                    InputHomeViewContract.Action.ShowMessage(it)
                )
            })
        }

    }

    /**
     * Collects for as long as vmScope stays active. Every emitted list replaces subjects
     * wholesale, and the first emission ends the loading state.
     */
    private fun collectListData() = vmScope.launch(dispatcherProvider.io) {
        inputHomeDataStore.inputSubjectListDataFlow.collect { list ->
            updateState {
                copy(
                    loading = false,
                    subjects = list
                )
            }
        }
    }

    /**
     * Loads the languages allowed for editing. In one state update it then closes the options menu
     * and opens the edit dialog, prefilled with the subject's id, name and both languages. If
     * loading fails, nothing changes and the menu stays open.
     */
    private fun clickEditSubjectOption(
        subject: InputSubjectModel,
    ) = vmScope.launch(dispatcherProvider.io) {
        val result = subjectRepository.getEditSubjectLanguages()
        if (result.isSuccess) {
            updateState {
                val languageSupportedModel = result.getOrThrow()
                copy(
                    moreOptionBundle = null,
                    editSubjectDialogBundle = InputHomeViewContract.EditSubjectDialogBundle(
                        subjectId = subject.id,
                        name = subject.name,
                        primaryLanguage = subject.primaryLang,
                        secondaryLanguage = subject.secondaryLang,
                        languages = languageSupportedModel.supportedLanguages
                    )
                )
            }
        }
    }

    /**
     * Creates a new confirmation code for each delete attempt and opens the dialog with
     * isInputValid false. The input counts as invalid until a ValidateCodeDeleteSubjectDialog
     * check succeeds against that code. If code generation fails, the menu stays open and no
     * dialog appears.
     */
    private fun clickDeleteSubjectOption(
        subjectId: String
    ) = vmScope.launch(dispatcherProvider.io) {
        val result = subjectRepository.generateConfirmationCode()
        if (result.isSuccess) {
            updateState {
                copy(
                    moreOptionBundle = null,
                    deleteSubjectDialogBundle = InputHomeViewContract.DeleteSubjectDialogBundle(
                        subjectId = subjectId,
                        confirmationCode = result.getOrThrow(),
                        isInputValid = false,
                    )
                )
            }
        }
    }

    /**
     * Opens the add dialog with the default and supported creation languages. Unlike the edit and
     * delete paths, it leaves moreOptionBundle untouched. If loading fails, nothing opens.
     */
    private fun clickAddSubject() = vmScope.launch(dispatcherProvider.io) {
        val result = subjectRepository.getCreateSubjectLanguages()
        if (result.isSuccess) {
            updateState {
                val languageSupportedModel = result.getOrThrow()
                copy(
                    addSubjectDialogBundle = InputHomeViewContract.AddSubjectDialogBundle(
                        defaultLanguage = languageSupportedModel.defaultLanguage,
                        languages = languageSupportedModel.supportedLanguages
                    ),
                )
            }
        }
    }

    private fun clickConfirmAddSubjectDialog(
        name: String,
        primaryLanguageIso: String,
        secondaryLanguageIso: String
    ) = vmScope.launch(dispatcherProvider.io) {
        // EventScreen.INPUT is passed so the repository knows the creation came from this screen.
        val result = subjectRepository.createSubject(
            subjectName = name,
            primaryLanguageIso = primaryLanguageIso,
            secondaryLanguageIso = secondaryLanguageIso,
            eventScreen = EventScreen.INPUT
        )
        // Success closes the dialog. A TextResException keeps it open, shows its text as the error
        // and marks the input invalid until the next edit clears it. Any other exception leaves
        // the state unchanged.
        if (result.isSuccess) {
            result.getOrThrow()
            updateState {
                copy(
                    addSubjectDialogBundle = null
                )
            }
        }
        result.exceptionOrNull()?.let { throwable ->
            if (throwable is TextResException) {
                updateState {
                    copy(
                        addSubjectDialogBundle = this.addSubjectDialogBundle?.copy(
                            error = throwable.text,
                            isInputValid = false
                        )
                    )
                }
            }
        }
    }

    private fun clickConfirmEditSubjectDialog(
        subjectId: String,
        name: String,
        primaryLanguageIso: String,
        secondaryLanguageIso: String
    ) = vmScope.launch(dispatcherProvider.io) {
        // Follows the same outcome rules as creation: success closes the edit dialog, a
        // TextResException keeps it open with its text and invalid input, and other failures
        // change nothing.
        val result = subjectRepository.editSubject(
            subjectId = subjectId,
            subjectName = name,
            primaryLanguageIso = primaryLanguageIso,
            secondaryLanguageIso = secondaryLanguageIso
        )
        if (result.isSuccess) {
            result.getOrThrow()
            updateState {
                copy(
                    editSubjectDialogBundle = null
                )
            }
        }
        result.exceptionOrNull()?.let { throwable ->
            if (throwable is TextResException) {
                updateState {
                    copy(
                        editSubjectDialogBundle = this.editSubjectDialogBundle?.copy(
                            error = throwable.text,
                            isInputValid = false
                        )
                    )
                }
            }
        }
    }

}
