/*
 * Runs the screen where the user picks a subject, or creates, edits, deletes or buys one. Every
 * screen event arrives as an Intent in obtainIntent and is routed to a private handler. Most
 * handlers launch a coroutine in vmScope, call SubjectRepository or InputSelectSubjectDataStore,
 * and then either write a dialog bundle into State or emit a navigation or message Action. A null
 * bundle in State means that dialog or sheet is closed, so opening and closing are both just state
 * copies. LoadAllData must come first, since it fills the question, answer, languages and
 * selectWithResult that the later navigation handlers copy out of state.
 */
package de.obviza.shared.presentation.viewmodel.input.select_subject

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.input.InputSelectSubjectDataStore
import de.obviza.shared.domain.exception.TextResException
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.enums.EventScreen
import de.obviza.shared.domain.model.input.InputSubjectModel
import de.obviza.shared.domain.model.input.bundle.InputSelectSubjectResultDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopRedeemForFreeComponentDataBundle
import de.obviza.shared.domain.repository.SubjectRepository
import de.obviza.shared.presentation.extension.handleError
import de.obviza.shared.presentation.viewmodel.input.select_subject.InputSelectSubjectViewContract.Action
import de.obviza.shared.presentation.viewmodel.input.select_subject.InputSelectSubjectViewContract.AddSubjectDialogBundle
import de.obviza.shared.presentation.viewmodel.input.select_subject.InputSelectSubjectViewContract.DeleteSubjectDialogBundle
import de.obviza.shared.presentation.viewmodel.input.select_subject.InputSelectSubjectViewContract.EditSubjectDialogBundle
import de.obviza.shared.presentation.viewmodel.input.select_subject.InputSelectSubjectViewContract.Intent
import de.obviza.shared.presentation.viewmodel.input.select_subject.InputSelectSubjectViewContract.MoreOptionBundle
import de.obviza.shared.presentation.viewmodel.input.select_subject.InputSelectSubjectViewContract.State
import de.obviza.shared.presentation.viewmodel.input.select_subject.InputSelectSubjectViewContract.WrongSubjectLanguagesDialogBundle
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class InputSelectSubjectViewModel(
    private val inputSelectSubjectDataStore: InputSelectSubjectDataStore,
    private val subjectRepository: SubjectRepository,
    dispatcherProvider: DispatcherProvider,
) : BaseViewModel<State, Intent, Action>(
    state = State(),
    dispatcherProvider = dispatcherProvider,
) {
    /**
     * The coroutine currently collecting the subject list flow, or null before the first load.
     * Only this one reference is kept, so the previous collection must be cancelled before a new
     * one is stored here.
     */
    private var listDataJob: Job? = null

    override fun obtainIntent(intent: Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is Intent.LoadAllData -> {
                // Only the state setup is wrapped in initialize. The list collection below is
                // dispatched on every LoadAllData, whatever initialize decides.
                initialize {
                    obtainIntent(intent = Intent.InternalSetInputData(
                        question = intent.question,
                        answer = intent.answer,
                        questionLanguageIso = intent.questionLanguageIso,
                        answerLanguageIso = intent.answerLanguageIso,
                        selectWithResult = intent.selectWithResult,
                    ))
                }
                // Languages and the mode are passed from the intent rather than read from state,
                // so the list query does not depend on InternalSetInputData having already updated
                // state. Each LoadAllData replaces the previous collecting coroutine.
                obtainIntent(intent = Intent.InternalCollectListData(
                    questionLanguageIso = intent.questionLanguageIso,
                    answerLanguageIso = intent.answerLanguageIso,
                    selectWithResult = intent.selectWithResult,
                ))
            }
            Intent.ClickAddSubject -> clickAddSubject()
            Intent.ClickBack -> clickBack()
            is Intent.ClickDeleteSubjectOption -> clickDeleteSubjectOption(subjectId = intent.subjectId)
            is Intent.ClickEditSubjectOption -> clickEditSubjectOption(subject = intent.subject)
            Intent.ClickCancelDeleteSubjectDialog -> clickCancelDeleteSubjectDialog()
            Intent.ClickCancelWrongSubjectLanguagesDialog -> clickCancelWrongSubjectDialog()
            is Intent.ClickConfirmDeleteSubjectDialog -> clickConfirmDeleteSubjectDialog(subjectId = intent.subjectId)
            is Intent.ClickSelectSubjectDialog -> clickSelectSubjectDialog(subjectId = intent.subjectId)
            is Intent.ClickSubjectItem -> clickSubjectItem(item = intent.item)
            is Intent.InternalCollectListData -> {
                // Cancelling first stops an earlier language or mode query from still feeding the
                // collector after a reload. On the first load the job is null and this does
                // nothing.
                listDataJob?.cancel()
                listDataJob = collectListData(
                    selectWithResult = intent.selectWithResult,
                    primaryLangIso = intent.questionLanguageIso,
                    secondaryLangIso = intent.answerLanguageIso,
                )
            }
            is Intent.ClickShowMoreOptions -> clickShowMoreOptions(item = intent.item)
            Intent.CloseMoreOptions -> closeMoreOptions()
            Intent.ClickCancelAddSubjectDialog -> clickCancelAddSubjectDialog()
            Intent.ClickCancelEditSubjectDialog -> clickCancelEditSubjectDialog()
            is Intent.ClickConfirmAddSubjectDialog -> clickConfirmAddSubjectDialog(
                name = intent.name,
                primaryLanguageIso = intent.primaryLanguageIso,
                secondaryLanguageIso = intent.secondaryLanguageIso,
            )
            is Intent.ClickConfirmEditSubjectDialog -> clickConfirmEditSubjectDialog(
                subjectId = intent.subjectId,
                name = intent.name,
                primaryLanguageIso = intent.primaryLanguageIso,
                secondaryLanguageIso = intent.secondaryLanguageIso,
            )
            is Intent.UpdateAddSubjectInputDialog -> updateAddSubjectInputDialog(userInput = intent.input)
            is Intent.UpdateEditSubjectInputDialog -> updateEditSubjectInputDialog(userInput = intent.input)
            // Each dismiss intent is re-dispatched as the matching cancel intent. Closing a dialog
            // by dismissal and by its cancel button therefore clears the same bundle through one
            // path.
            Intent.ClickDismissAddSubjectDialog -> obtainIntent(
                intent = Intent.ClickCancelAddSubjectDialog
            )
            Intent.ClickDismissDeleteSubjectDialog -> obtainIntent(
                intent = Intent.ClickCancelDeleteSubjectDialog
            )
            Intent.ClickDismissEditSubjectDialog -> obtainIntent(
                intent = Intent.ClickCancelEditSubjectDialog
            )
            Intent.ClickDismissWrongSubjectDialog -> obtainIntent(
                intent = Intent.ClickCancelWrongSubjectLanguagesDialog
            )
            is Intent.ClickBuySubject -> clickBuySubject(item = intent.item)
            is Intent.InternalSetInputData -> setInputData(
                question = intent.question,
                answer = intent.answer,
                questionLanguageIso = intent.questionLanguageIso,
                answerLanguageIso = intent.answerLanguageIso,
                selectWithResult = intent.selectWithResult,
            )
            is Intent.ValidateCodeDeleteSubjectDialog -> validateConfirmationCode(
                userInput = intent.userInput
            )
            Intent.ClickCancelRedeemForFreeDialog -> clickCancelRedeemForFreeDialog()
            Intent.ClickDismissRedeemForFreeDialog -> obtainIntent(
                intent = Intent.ClickCancelRedeemForFreeDialog
            )
            is Intent.ClickSuccessRedeemForFreeDialog -> clickSuccessRedeemForFreeDialog(
                inAppId = intent.inAppId
            )
        }
    }

    /**
     * Setting the bundle to null hides the redeem-for-free dialog that clickBuySubject opened.
     */
    private fun clickCancelRedeemForFreeDialog() = vmScope.launch(
        context = dispatcherProvider.io
    ) {
        updateState {
            copy(redeemForFreeDialogBundle = null)
        }
    }

    /**
     * Handles the user confirming a free redeem for the given in-app id, as opposed to cancelling
     * it.
     */
    private fun clickSuccessRedeemForFreeDialog(
        inAppId: String,
    ) = vmScope.launch(
        context = dispatcherProvider.io
    ) {
        updateState {
            copy(redeemForFreeDialogBundle = null)
        }
        // The dialog is already cleared before this call, so success and failure both report only
        // through a ShowMessage action. Success shows the message from the returned bundle.
        // Failure goes through handleError, which hands back a text for the same action.
        inputSelectSubjectDataStore.redeemForFreeSubject(inAppId = inAppId).onSuccess { messageInfoDataBundle ->
            emitAction(action = Action.ShowMessage(
                message = messageInfoDataBundle.message
            ))
        }.onFailure { exception ->
            handleError(exception, { message ->
                emitAction(action = Action.ShowMessage(message = message))
            })
        }
    }

    private fun validateConfirmationCode(
        userInput: String,
    ) = vmScope.launch(
        context = dispatcherProvider.io
    ) {
        // If the delete dialog was already closed, validation is skipped. The result is written
        // only if the state still holds the same dialog when the call returns.
        val bundle = state.deleteSubjectDialogBundle ?: return@launch
        // The stored code and the typed text go to the repository for comparison. There is no
        // onFailure branch, so a failed check leaves isInputValid at its previous value.
        subjectRepository.validateConfirmationCode(
            confirmationCode = bundle.confirmationCode,
            userInput = userInput,
        ).onSuccess { isCodeValid ->
            updateState {
                // Example: the dialog was opened for subject A and the user cancels and opens it
                // for B before the check returns. current.subjectId is then B, so the result for A
                // is dropped and B's flag is untouched. If the dialog is closed meanwhile, the
                // null bundle stays null.
                copy(deleteSubjectDialogBundle = deleteSubjectDialogBundle?.let { current ->
                    if (current.subjectId == bundle.subjectId &&
                        current.confirmationCode == bundle.confirmationCode
                    ) {
                        current.copy(isInputValid = isCodeValid)
                    } else {
                        current
                    }
                })
            }
        }
    }

    /**
     * Asks the data store what buying this trial subject should lead to. The answer has one of
     * three shapes, and each shape leads to a different outcome.
     */
    private fun clickBuySubject(
        item: InputSubjectModel,
    ) = vmScope.launch(
        context = dispatcherProvider.io
    ) {
        inputSelectSubjectDataStore.getBuyTrialSubjectDataBundle(
            subject = item
        ).onSuccess {
            // A basket summary navigates, an info bundle only shows its message, and a
            // redeem-for-free bundle opens a dialog. A result of any other type matches no branch
            // and produces nothing.
            when (it) {
                is BasketSummaryDataBundle -> {
                    emitAction(action = Action.NavigateToBasketSummary(
                        bundle = it,
                    ))
                }
                is MessageInfoDataBundle -> {
                    emitAction(action = Action.ShowMessage(
                        message = it.message,
                    ))
                }
                is ShopRedeemForFreeComponentDataBundle -> {
                    // Storing the bundle is what shows the redeem dialog. It stays until a
                    // ClickCancel, ClickDismiss or ClickSuccess redeem intent sets it back to
                    // null.
                    updateState {
                        copy(redeemForFreeDialogBundle = it)
                    }
                }
            }
        }.onFailure { exception ->
            handleError(exception, { message ->
                emitAction(action = Action.ShowMessage(message = message))
            })
        }
    }

    /**
     * Runs on each keystroke in the edit dialog and sets only the enabled state of confirm.
     */
    private fun updateEditSubjectInputDialog(
        userInput: String,
    ) = vmScope.launch(
        context = dispatcherProvider.io
    ) {
        // The error is cleared together with the new validity, so a save error from
        // clickConfirmEditSubjectDialog disappears once the user types again. A failed check
        // changes nothing. If the dialog was closed meanwhile, the safe-call copy keeps it closed.
        subjectRepository.isSubjectNameNotBlank(
            subjectName = userInput
        ).onSuccess { isNameValid ->
            updateState {
                copy(editSubjectDialogBundle = editSubjectDialogBundle?.copy(
                    isInputValid = isNameValid,
                    error = null,
                ))
            }
        }
    }

    /**
     * Same flow as updateEditSubjectInputDialog, applied to the add dialog's bundle.
     */
    private fun updateAddSubjectInputDialog(
        userInput: String,
    ) = vmScope.launch(
        context = dispatcherProvider.io
    ) {
        subjectRepository.isSubjectNameNotBlank(
            subjectName = userInput
        ).onSuccess { isNameValid ->
            updateState {
                copy(addSubjectDialogBundle = addSubjectDialogBundle?.copy(
                    isInputValid = isNameValid,
                    error = null,
                ))
            }
        }
    }

    private fun clickConfirmAddSubjectDialog(
        name: String,
        primaryLanguageIso: String,
        secondaryLanguageIso: String,
    ) {
        vmScope.launch(
            context = dispatcherProvider.io
        ) {
            // Creation is tagged with this screen as its EventScreen.
            subjectRepository.createSubject(
                subjectName = name,
                primaryLanguageIso = primaryLanguageIso,
                secondaryLanguageIso = secondaryLanguageIso,
                eventScreen = EventScreen.INPUT_SELECT_SUBJECT,
            ).onSuccess {
                // Only a successful create closes the dialog. The new subject is not added to
                // state here; it reaches the list only through whatever the flow in
                // collectListData delivers.
                updateState {
                    copy(addSubjectDialogBundle = null)
                }
            }.onFailure { exception ->
                when (exception) {
                    is TextResException -> {
                        // Only a TextResException is shown, as an error inside the still-open
                        // dialog, and isInputValid is left as it was. Any other failure is neither
                        // shown nor stored, and the dialog stays open unchanged.
                        updateState {
                            copy(
                                addSubjectDialogBundle = addSubjectDialogBundle?.copy(
                                    error = exception.text,
                                ),
                            )
                        }
                    }
                }
            }
        }
    }

    private fun clickConfirmEditSubjectDialog(
        subjectId: String,
        name: String,
        primaryLanguageIso: String,
        secondaryLanguageIso: String,
    ) = vmScope.launch(
        context = dispatcherProvider.io
    ) {
        // Edit works like add, but a TextResException also sets isInputValid to false. Confirm
        // then stays disabled until the next keystroke revalidates the name.
        subjectRepository.editSubject(
            subjectId = subjectId,
            subjectName = name,
            primaryLanguageIso = primaryLanguageIso,
            secondaryLanguageIso = secondaryLanguageIso,
        ).onSuccess {
            updateState {
                copy(editSubjectDialogBundle = null)
            }
        }.onFailure { exception ->
            when (exception) {
                is TextResException -> {
                    updateState {
                        copy(
                            editSubjectDialogBundle = editSubjectDialogBundle?.copy(
                                error = exception.text,
                                isInputValid = false,
                            ),
                        )
                    }
                }
            }
        }
    }

    /**
     * This and the following plain state handlers run on vmScope's own context rather than the io
     * dispatcher. Each of them only clears or sets one bundle.
     */
    private fun clickCancelEditSubjectDialog() = vmScope.launch {
        updateState {
            copy(editSubjectDialogBundle = null)
        }
    }

    private fun clickCancelAddSubjectDialog() = vmScope.launch {
        updateState {
            copy(addSubjectDialogBundle = null)
        }
    }

    private fun closeMoreOptions() = vmScope.launch {
        updateState {
            copy(moreOptionsBundle = null)
        }
    }

    /**
     * Opens the more-options sheet for one subject. Besides CloseMoreOptions, choosing edit or
     * delete also clears it (see clickEditSubjectOption and clickDeleteSubjectOption).
     */
    private fun clickShowMoreOptions(
        item: InputSubjectModel,
    ) = vmScope.launch {
        updateState {
            copy(moreOptionsBundle = MoreOptionBundle(
                subject = item,
            ))
        }
    }

    private fun clickConfirmDeleteSubjectDialog(
        subjectId: String,
    ) = vmScope.launch(
        context = dispatcherProvider.io
    ) {
        // The dialog is closed before the delete call; a failure is shown as a message.
        updateState {
            copy(deleteSubjectDialogBundle = null)
        }
        // The id comes from the intent rather than from the bundle just cleared. The list update
        // after a successful delete is left to the list flow.
        subjectRepository.deleteSubject(
            subjectId = subjectId
        ).onFailure { exception ->
            handleError(exception, { message ->
                emitAction(action = Action.ShowMessage(message = message))
            })
        }
    }

    private fun clickCancelWrongSubjectDialog() = vmScope.launch {
        updateState {
            copy(wrongSubjectLanguagesDialogBundle = null)
        }
    }

    private fun clickCancelDeleteSubjectDialog() = vmScope.launch {
        updateState {
            copy(deleteSubjectDialogBundle = null)
        }
    }

    /**
     * Reached from the wrong-languages dialog when the user proceeds with the subject anyway. The
     * dialog is closed first, then the same destinations as an accessible subject are used.
     */
    private fun clickSelectSubjectDialog(
        subjectId: String,
    ) = vmScope.launch {
        updateState {
            copy(wrongSubjectLanguagesDialogBundle = null)
        }
        // In result mode only the subject id goes back to the caller. Otherwise unit selection
        // receives the question, answer and languages stored by setInputData, marked as coming
        // from this screen.
        if (state.selectWithResult) {
            emitAction(action = Action.NavigateBackWithResult(
                bundle = InputSelectSubjectResultDataBundle(
                    subjectId = subjectId
                )
            ))
        } else {
            emitAction(action = Action.NavigateToSelectUnit(
                bundle = InputSelectUnitDataBundle(
                    subjectId = subjectId,
                    question = state.question,
                    answer = state.answer,
                    questionLanguageIso = state.questionLanguageIso,
                    answerLanguageIso = state.answerLanguageIso,
                    selectWithResult = state.selectWithResult,
                    isFromSelectSubject = true,
                )
            ))
        }
    }

    private fun clickSubjectItem(
        item: InputSubjectModel,
    ) = vmScope.launch(
        context = dispatcherProvider.io
    ) {
        // The data store decides whether the subject can be used for the current input. Example: a
        // false result does not navigate; it opens the wrong-languages dialog, keeping item.id so
        // ClickSelectSubjectDialog can continue with this subject.
        inputSelectSubjectDataStore.validateSubjectAccessible(
            subject = item,
        ).onSuccess {
            val isSubjectValidForLearnSession = it
            if (!isSubjectValidForLearnSession) {
                updateState {
                    copy(
                        wrongSubjectLanguagesDialogBundle = WrongSubjectLanguagesDialogBundle(
                            subjectId = item.id,
                        ),
                    )
                }
            } else {
                // This builds the same bundle as the non-result branch of
                // clickSelectSubjectDialog, and even in result mode it navigates to unit
                // selection. The returned result is only produced from the dialog path.
                emitAction(action = Action.NavigateToSelectUnit(
                    bundle = InputSelectUnitDataBundle(
                        subjectId = item.id,
                        question = state.question,
                        answer = state.answer,
                        questionLanguageIso = state.questionLanguageIso,
                        answerLanguageIso = state.answerLanguageIso,
                        selectWithResult = state.selectWithResult,
                        isFromSelectSubject = true,
                    )
                ))
            }
        }.onFailure { exception ->
            handleError(exception, { message ->
                emitAction(action = Action.ShowMessage(message = message))
            })
        }
    }

    /**
     * The defaults read state at call time, but the only caller passes the intent's values
     * explicitly. collect suspends for as long as the flow emits, so the returned job stays active
     * until listDataJob cancels it.
     */
    private fun collectListData(
        primaryLangIso: String? = state.questionLanguageIso,
        secondaryLangIso: String? = state.answerLanguageIso,
        selectWithResult: Boolean,
    ) = vmScope.launch(
        context = dispatcherProvider.io
    ) {
        inputSelectSubjectDataStore.getInputSubjectListDataFlow(
            primaryLangIso = primaryLangIso,
            secondaryLangIso = secondaryLangIso,
            isDeleteAllowed = !selectWithResult,
        )
            .collect(SubjectListCollector(this@InputSelectSubjectViewModel))
    }

    /**
     * Unlike the other handlers this updates state directly without launching, so the input data
     * is written inside the caller's obtainIntent call.
     */
    private fun setInputData(
        question: String?,
        answer: String?,
        questionLanguageIso: String?,
        answerLanguageIso: String?,
        selectWithResult: Boolean,
    ) = updateState {
        // Example: question language "de" with a null answer language gives false; only two
        // non-null languages count as set.
        val languagesSet = questionLanguageIso != null && answerLanguageIso != null
        copy(
            selectWithResult = selectWithResult,
            question = question,
            answer = answer,
            questionLanguageIso = questionLanguageIso,
            answerLanguageIso = answerLanguageIso,
            languagesSet = languagesSet,
        )
    }

    /**
     * Uses the no-argument language lookup to offer all supported languages. The edit dialog is
     * prefilled from the subject. The more-options sheet is closed only on success, so on failure
     * the sheet stays open.
     */
    private fun clickEditSubjectOption(
        subject: InputSubjectModel,
    ) = vmScope.launch(
        context = dispatcherProvider.io
    ) {
        subjectRepository.getCreateSubjectLanguages().onSuccess { model ->
            updateState {
                copy(
                    moreOptionsBundle = null,
                    editSubjectDialogBundle = EditSubjectDialogBundle(
                        subjectId = subject.id,
                        name = subject.name,
                        primaryLanguage = subject.primaryLang,
                        secondaryLanguage = subject.secondaryLang,
                        languages = model.supportedLanguages,
                    ),
                )
            }

        }
    }

    private fun clickDeleteSubjectOption(
        subjectId: String,
    ) = vmScope.launch(
        context = dispatcherProvider.io
    ) {
        // Each delete opens with a fresh code and with isInputValid false. Confirm stays disabled
        // until validateConfirmationCode reports a match for this code.
        subjectRepository.generateConfirmationCode().onSuccess { code ->
            updateState {
                copy(
                    moreOptionsBundle = null,
                    deleteSubjectDialogBundle = DeleteSubjectDialogBundle(
                        subjectId = subjectId,
                        confirmationCode = code,
                        isInputValid = false,
                    ),
                )
            }
        }
    }

    private fun clickBack() = vmScope.launch {
        emitAction(action = Action.NavigateBack)
    }

    private fun clickAddSubject() = vmScope.launch(
        context = dispatcherProvider.io
    ) {
        // The current question and answer languages are passed so the returned model can supply
        // the default, primary and secondary choices for the new subject. Failure leaves the add
        // dialog closed.
        subjectRepository.getCreateSubjectLanguages(
            questionLanguageIso = state.questionLanguageIso,
            answerLanguageIso = state.answerLanguageIso,
        ).onSuccess { model ->
            updateState {
                copy(
                    addSubjectDialogBundle = AddSubjectDialogBundle(
                        defaultLanguage = model.defaultLanguage,
                        primaryLanguage = model.primaryLanguage,
                        secondaryLanguage = model.secondaryLanguage,
                        languages = model.supportedLanguages,
                    ),
                )
            }
        }
    }
}
