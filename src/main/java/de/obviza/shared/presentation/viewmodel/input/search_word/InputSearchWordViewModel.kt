/*
 * Drives a search screen over subjects and their cards. It turns contract intents into state
 * updates and one-shot actions such as navigation, messages and keyboard control. The list in
 * state comes only from collecting the data store's subject flow. A query is passed to the data
 * store's loadListData, and newer queries cancel older ones. The more-options, edit, delete and
 * redeem dialogs each keep their contents in a nullable bundle in state, which handlers fill and
 * clear. Repository and data store calls return results that are handled through onSuccess and
 * onFailure.
 */
package de.obviza.shared.presentation.viewmodel.input.search_word

import androidx.lifecycle.viewModelScope
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.input.InputSearchWordDataStore
import de.obviza.shared.domain.exception.TextResException
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.enums.CardInputTypeMode
import de.obviza.shared.domain.model.input.InputCardItemModel
import de.obviza.shared.domain.model.input.InputSubjectWithCardsModel
import de.obviza.shared.domain.model.input.bundle.InputCardSummaryDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectSubjectDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopRedeemForFreeComponentDataBundle
import de.obviza.shared.domain.repository.SubjectRepository
import de.obviza.shared.presentation.extension.handleError
import de.obviza.shared.presentation.util.DEBOUNCE_DELAY_IN_MILLIS
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The initial state is a default State, and all handlers below run in the base class's vmScope,
 * either on its default context or on an explicit dispatcher.
 */
class InputSearchWordViewModel(
    private val inputSearchWordDataStore: InputSearchWordDataStore,
    private val subjectRepository: SubjectRepository,
    dispatcherProvider: DispatcherProvider
) : BaseViewModel<InputSearchWordViewContract.State, InputSearchWordViewContract.Intent, InputSearchWordViewContract.Action>(
    state = InputSearchWordViewContract.State(),
    dispatcherProvider = dispatcherProvider
) {

    /**
     * The base class handles each intent first, then the when dispatches it. Several intents share
     * a handler: the Option and non-Option edit and delete intents go to the same functions.
     */
    override fun obtainIntent(intent: InputSearchWordViewContract.Intent) {
        super.obtainIntent(intent)

        when (intent) {
            // region - INTERNAL & SCREEN LIFECYCLE
            is InputSearchWordViewContract.Intent.InternalCollectListData -> collectListData()
            is InputSearchWordViewContract.Intent.InternalLoadListData -> searchQuery()
            is InputSearchWordViewContract.Intent.InternalStartSearch -> startSearch()
            is InputSearchWordViewContract.Intent.LoadAllData -> {
                // Order matters here. The keyboard action is requested and the subject flow
                // collector is launched before initialize receives the current loading flag and a
                // block that requests InternalLoadListData. That intent re-runs the search with
                // the query already held in state.
                this.obtainIntent(InputSearchWordViewContract.Intent.InternalStartSearch)
                this.obtainIntent(InputSearchWordViewContract.Intent.InternalCollectListData)
                initialize(state.loading) {
                    obtainIntent(InputSearchWordViewContract.Intent.InternalLoadListData)
                }
            }
            // endregion


            // region - BASIC INTERACTIONS
            is InputSearchWordViewContract.Intent.ClickBack -> clickBack()
            // endregion


            // region - SUBJECT MANAGEMENT
            is InputSearchWordViewContract.Intent.ClickDeleteSubjectOption -> clickDeleteSubjectOption(intent.subjectId)
            is InputSearchWordViewContract.Intent.ClickEditSubjectOption -> clickEditSubjectOption(intent.subject)
            is InputSearchWordViewContract.Intent.ClickDeleteSubject -> clickDeleteSubjectOption(intent.subjectId)
            is InputSearchWordViewContract.Intent.ClickEditSubject -> clickEditSubjectOption(intent.subject)
            is InputSearchWordViewContract.Intent.ClickConfirmEditSubjectDialog -> {
                clickConfirmEditSubjectDialog(
                    subjectId = intent.subjectId,
                    name = intent.name,
                    primaryLanguageIso = intent.primaryLanguageIso,
                    secondaryLanguageIso = intent.secondaryLanguageIso
                )
            }

            is InputSearchWordViewContract.Intent.ClickDismissEditSubjectDialog -> {
                // Dismiss is sent back through obtainIntent as the matching Cancel intent rather
                // than calling the handler directly, so the base class also sees the Cancel
                // intent.
                obtainIntent(InputSearchWordViewContract.Intent.ClickCancelEditSubjectDialog)
            }
            is InputSearchWordViewContract.Intent.ClickDismissDeleteSubjectDialog -> {
                obtainIntent(InputSearchWordViewContract.Intent.ClickCancelDeleteSubjectDialog)
            }

            is InputSearchWordViewContract.Intent.ClickConfirmDeleteSubjectDialog -> clickConfirmDeleteSubject(intent.subjectId)
            is InputSearchWordViewContract.Intent.ClickEnterNewWord -> clickEnterNewWord()
            is InputSearchWordViewContract.Intent.ClickBuySubject -> clickBuySubject(intent.item)
            is InputSearchWordViewContract.Intent.ClickCardItem -> clickCardItem(intent.item)
            // endregion


            // region - DIALOG MANAGEMENT
            is InputSearchWordViewContract.Intent.ClickShowMoreOptions -> clickShowMoreOptions(intent.item)
            is InputSearchWordViewContract.Intent.CloseMoreOptions -> closeMoreOptions()
            is InputSearchWordViewContract.Intent.ClickCancelEditSubjectDialog -> clickCancelEditSubjectDialog()
            is InputSearchWordViewContract.Intent.ClickCancelDeleteSubjectDialog -> clickCancelDeleteSubjectDialog()
            is InputSearchWordViewContract.Intent.UpdateEditSubjectInputDialog -> updateEditSubjectInputDialog(intent.input)
            is InputSearchWordViewContract.Intent.ValidateCodeDeleteSubjectDialog -> validateConfirmationCode(intent.userInput)
            // endregion


            // region - SEARCH
            is InputSearchWordViewContract.Intent.UpdateSearchQuery -> searchQuery(intent.searchQuery)
            // endregion


            // region - REDEEM FOR FREE DIALOG
            is InputSearchWordViewContract.Intent.ClickCancelRedeemForFreeDialog -> clickCancelRedeemForFreeDialog()
            is InputSearchWordViewContract.Intent.ClickSuccessRedeemForFreeDialog -> clickSuccessRedeemForFreeDialog(intent.inAppId)
            is InputSearchWordViewContract.Intent.ClickDismissRedeemForFreeDialog -> {
                obtainIntent(InputSearchWordViewContract.Intent.ClickCancelRedeemForFreeDialog)
            }
            // endregion
        }
    }

    /**
     * Its parent is the viewModelScope Job, so it is cancelled with the ViewModel. Search
     * coroutines are launched as its children, which lets cancelChildren stop pending searches
     * without cancelling this Job itself.
     */
    private val searchQueryParentJob: CompletableJob = Job(viewModelScope.coroutineContext[Job])

    // region - BASIC INTERACTIONS
    private fun clickBack() {
        vmScope.launch {
            emitAction(InputSearchWordViewContract.Action.NavigateBack)
        }
    }
    // endregion


    // region - SUBJECT MANAGEMENT
    private fun clickEditSubjectOption(subject: InputSubjectWithCardsModel) {
        // The dialog opens only once the supported languages load. Success closes the more-options
        // sheet and pre-fills the edit bundle from the subject; a failure leaves the state
        // unchanged.
        vmScope.launch(dispatcherProvider.io) {
            subjectRepository.getEditSubjectLanguages().onSuccess { data ->
                updateState {
                    copy(
                        moreOptionsBundle = null,
                        editSubjectDialogBundle = InputSearchWordViewContract.EditSubjectDialogBundle(
                            subjectId = subject.id,
                            name = subject.name,
                            primaryLanguage = subject.primaryLang,
                            secondaryLanguage = subject.secondaryLang,
                            languages = data.supportedLanguages
                        )
                    )
                }
            }
        }
    }

    private fun clickDeleteSubjectOption(subjectId: String) {
        vmScope.launch(dispatcherProvider.io) {
            // The dialog opens with a freshly generated confirmation code and isInputValid set to
            // false. It stays invalid until validateConfirmationCode accepts the user's input for
            // that same code.
            subjectRepository.generateConfirmationCode().onSuccess { code ->
                updateState {
                    copy(
                        moreOptionsBundle = null,
                        deleteSubjectDialogBundle = InputSearchWordViewContract.DeleteSubjectDialogBundle(
                            subjectId = subjectId,
                            confirmationCode = code,
                            isInputValid = false
                        )
                    )
                }
            }
        }
    }

    private fun clickConfirmDeleteSubject(subjectId: String) {
        vmScope.launch(dispatcherProvider.io) {
            // The dialog closes before the delete runs; a failure is shown as a message.
            this@InputSearchWordViewModel.updateState {
                copy(deleteSubjectDialogBundle = null)
            }
            // On success nothing else happens here, so any change to the list must arrive through
            // the collected flow.
            subjectRepository.deleteSubject(subjectId = subjectId).onFailure { e ->
                handleError(e, handleErrorMessage = {
                    emitAction(InputSearchWordViewContract.Action.ShowMessage(message = it))
                })
            }
        }
    }

    private fun clickEnterNewWord() {
        vmScope.launch {
            // POPULATE REQUIRED BUNDLE
            val inputSelectSubjectDataBundle = InputSelectSubjectDataBundle(null, null, null, null, false)

            // NAVIGATE
            emitAction(
                InputSearchWordViewContract.Action.NavigateToSelectSubject(
                    bundle = inputSelectSubjectDataBundle
                )
            )
        }
    }

    private fun clickBuySubject(item: InputSubjectWithCardsModel) {
        vmScope.launch(dispatcherProvider.io) {
            // The returned bundle's type picks the outcome: a basket summary navigates, a message
            // info is shown, and a redeem-for-free bundle opens that dialog through state. Any
            // other type falls through the when without effect.
            inputSearchWordDataStore.getBuyTrialSubjectDataBundle(item).onSuccess { bundle ->
                when (bundle) {
                    is BasketSummaryDataBundle -> {
                        emitAction(
                            InputSearchWordViewContract.Action.NavigateToBasketSummary(bundle = bundle)
                        )
                    }
                    is MessageInfoDataBundle -> {
                        emitAction(
                            InputSearchWordViewContract.Action.ShowMessage(bundle.message)
                        )
                    }
                    is ShopRedeemForFreeComponentDataBundle -> {
                        this@InputSearchWordViewModel.updateState {
                            copy(redeemForFreeDialogBundle = bundle)
                        }
                    }
                }
            }.onFailure { e ->
                handleError(e, handleErrorMessage = {
                    emitAction(InputSearchWordViewContract.Action.ShowMessage(message = it))
                })
            }
        }
    }

    private fun clickConfirmEditSubjectDialog(
        subjectId: String,
        name: String,
        primaryLanguageIso: String,
        secondaryLanguageIso: String
    ) {
        vmScope.launch(dispatcherProvider.io) {
            subjectRepository.editSubject(
                subjectId = subjectId,
                subjectName = name,
                primaryLanguageIso = primaryLanguageIso,
                secondaryLanguageIso = secondaryLanguageIso
            ).onSuccess {
                // The dialog is closed only after the edit succeeds.
                this@InputSearchWordViewModel.updateState {
                    copy(editSubjectDialogBundle = null)
                }
            }.onFailure {
                // Only TextResException failures reach the user, as an inline error that also
                // marks the input invalid; other failures leave the dialog as it is. Because of
                // the safe-call copy, a dialog closed in the meantime stays null.
                if (it is TextResException) {
                    this@InputSearchWordViewModel.updateState {
                        val bundle = this.editSubjectDialogBundle?.copy(error = it.text, isInputValid = false)
                        copy(editSubjectDialogBundle = bundle)
                    }
                }
            }
        }
    }
    // endregion


    // region - DIALOG MANAGEMENT
    private fun clickCardItem(item: InputCardItemModel) {
        vmScope.launch {
            // The card opens only if its subject is not expired. The card id goes into the fourth
            // bundle slot with the CARD_EDITING mode, and the remaining fields stay null or false.
            inputSearchWordDataStore.validateSubjectNotExpired(item.subjectIndex).onSuccess {
                val dataBundle = InputCardSummaryDataBundle(
                    CardInputTypeMode.CARD_EDITING,
                    null,
                    null,
                    item.id,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    false
                )
                emitAction(InputSearchWordViewContract.Action.NavigateToCard(dataBundle))
            }.onFailure { e ->
                handleError(e, handleErrorMessage = { info ->
                    emitAction(InputSearchWordViewContract.Action.ShowMessage(info))
                })
            }
        }
    }

    private fun clickShowMoreOptions(item: InputSubjectWithCardsModel) = vmScope.launch {
        // The keyboard is hidden before the options bundle is set, so the sheet is not opened
        // while the search field still has focus.
        emitAction(InputSearchWordViewContract.Action.HideKeyboard)
        this@InputSearchWordViewModel.updateState {
            copy(moreOptionsBundle = InputSearchWordViewContract.MoreOptionsBundle(subject = item))
        }
    }

    private fun closeMoreOptions() = vmScope.launch {
        this@InputSearchWordViewModel.updateState {
            copy(moreOptionsBundle = null)
        }
    }

    private fun clickCancelEditSubjectDialog() = vmScope.launch {
        this@InputSearchWordViewModel.updateState {
            copy(editSubjectDialogBundle = null)
        }
    }

    private fun clickCancelDeleteSubjectDialog() {
        vmScope.launch {
            this@InputSearchWordViewModel.updateState {
                copy(deleteSubjectDialogBundle = null)
            }
        }
    }

    /**
     * Runs on every change to the edit input. It clears any earlier server error and sets
     * isInputValid from the repository's not-blank check. If the dialog is closed, the bundle
     * stays null.
     */
    private fun updateEditSubjectInputDialog(userInput: String) = vmScope.launch(dispatcherProvider.io) {
        subjectRepository.isSubjectNameNotBlank(subjectName = userInput).onSuccess { valid ->
            this@InputSearchWordViewModel.updateState {
                copy(editSubjectDialogBundle = this.editSubjectDialogBundle?.copy(error = null, isInputValid = valid))
            }
        }
    }

    /**
     * Holds the most recent text passed to validateConfirmationCode, so that results from older,
     * slower validations can be recognised and dropped.
     */
    private var latestConfirmationInput: String? = null

    private fun validateConfirmationCode(userInput: String): Job {
        latestConfirmationInput = userInput
        // latestConfirmationInput is set synchronously, before the launch, so it already holds the
        // newest input when any earlier validation finishes.
        return vmScope.launch(dispatcherProvider.io) {
            val currentBundle = state.deleteSubjectDialogBundle
            // With no delete dialog open there is no code to compare against, so nothing is
            // validated.
            if (currentBundle == null) return@launch

            subjectRepository.validateConfirmationCode(
                confirmationCode = currentBundle.confirmationCode,
                userInput = userInput
            ).onSuccess { result ->
                this@InputSearchWordViewModel.updateState {
                    val latest = this.deleteSubjectDialogBundle
                    // Validations can finish out of order. A result is applied only if the dialog
                    // is still open with the same code and this input is still the latest one.
                    // Example: the user types "12" and then "123". If the check for "12" finishes
                    // last, latestConfirmationInput is already "123", so the state is returned
                    // unchanged and the "123" result stands.
                    if (latest == null || latest.confirmationCode != currentBundle.confirmationCode || userInput != latestConfirmationInput) {
                        this
                    } else {
                        copy(deleteSubjectDialogBundle = latest.copy(isInputValid = result))
                    }
                }
            }
        }
    }

    private fun startSearch() = vmScope.launch {
        emitAction(InputSearchWordViewContract.Action.ShowKeyboard)
    }
    // endregion


    // region - SEARCH
    private fun collectListData() {
        vmScope.launch(dispatcherProvider.io) {
            inputSearchWordDataStore.inputSubjectWithCardsListDataFlow.collect { data ->
                this@InputSearchWordViewModel.updateState {
                    // Each emission ends the loading state and replaces the subjects with the
                    // emitted value, whether it came from the initial load or a later search.
                    copy(loading = false, subjects = data.value)
                }
            }
        }
    }

    /**
     * The default argument reads the query already in state, which is how InternalLoadListData
     * re-runs the current search. Loading and the new query are written to state at once, before
     * any work is scheduled.
     */
    private fun searchQuery(searchQuery: String = state.searchQuery) {
        this@InputSearchWordViewModel.updateState {
            copy(loading = true, searchQuery = searchQuery)
        }

        // Cancelling earlier children first means only the newest search can reach loadListData.
        this.searchQueryParentJob.cancelChildren()
        vmScope.launch(dispatcherProvider.default + searchQueryParentJob) {
            // A non-blank query waits for the debounce delay, while a blank query loads at once.
            // Example: typing "a" and then "ab" within the delay cancels the "a" coroutine while
            // it is still in delay, so only "ab" is loaded.
            if (!searchQuery.isBlank()) {
                delay(DEBOUNCE_DELAY_IN_MILLIS)
            }
            inputSearchWordDataStore.loadListData(
                searchQuery = searchQuery
            ).onSuccess {
                // Scrolling is reset to the top only when the load succeeds; a failed load leaves
                // the position unchanged.
                emitAction(InputSearchWordViewContract.Action.ResetScrollToTop)
            }
        }
    }
    // endregion


    // region - REDEEM FOR FREE DIALOG
    private fun clickCancelRedeemForFreeDialog() = vmScope.launch(dispatcherProvider.io) {
        this@InputSearchWordViewModel.updateState {
            copy(redeemForFreeDialogBundle = null)
        }
    }

    private fun clickSuccessRedeemForFreeDialog(inAppId: String) = vmScope.launch(dispatcherProvider.io) {
        // The dialog is cleared before the redeem call, so it closes whether the redeem succeeds
        // or fails. The result message or the handled error is then shown as a message.
        this@InputSearchWordViewModel.updateState {
            copy(redeemForFreeDialogBundle = null)
        }
        inputSearchWordDataStore.redeemForFreeSubject(inAppId = inAppId).onSuccess { result ->
            emitAction(InputSearchWordViewContract.Action.ShowMessage(result.message))
        }.onFailure { e ->
            handleError(e, handleErrorMessage = { info ->
                emitAction(InputSearchWordViewContract.Action.ShowMessage(info))
            })
        }
    }
    // endregion
}
