/*
 * Drives the practice screen: it turns each screen intent into calls on PracticeDataStore and
 * writes the outcome into PracticeViewContract.State or emits one-off actions such as navigation
 * and messages. obtainIntent is the single entry point, and it also feeds internal intents back
 * into itself, so one user click can fan out into several steps. LoadAllData first runs the setup
 * steps inside initialize, then starts long-lived flow collectors that keep state fields such as
 * the current card, settings, metadata, subject and card status in step with the data store. The
 * answer path goes from a click through processUserAnswer to the data store, then either to the
 * next card or to a phase legend dialog whose dismissal finishes the same operation. Most dialogs
 * follow the same pattern: a data bundle fetched from the data store opens the dialog when stored
 * in state, and setting that field to null closes it.
 */
package de.obviza.shared.presentation.viewmodel.practice.practice

import de.obviza.shared.domain.model.practice.common.PracticeCommonAddNoteComponentDataBundle
import de.obviza.shared.domain.model.practice.common.PracticeCommonImageOverviewComponentDataBundle
import de.obviza.shared.domain.model.practice.common.PracticeCommonReportContentComponentDataBundle
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.practice.practice.PracticeDataStore
import de.obviza.shared.domain.exception.TextResException
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.common.bundle.PermissionComponentDataBundle
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.PracticeType
import de.obviza.shared.domain.model.practice.practice.PracticeAnswerResult
import de.obviza.shared.domain.model.practice.practice.PracticeAudioModel
import de.obviza.shared.domain.model.practice.practice.PracticeCardOperation
import de.obviza.shared.domain.model.practice.practice.PracticeCardOperation.OperationType
import de.obviza.shared.domain.model.practice.practice.PracticeMode
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeTeltetecBluetoothPermissionRequestDataBundle
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeTeltetecInstructionComponentDataBundle
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeTeltetecTrainingComponentDataBundle
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.presentation.extension.handleError
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.withContext

/**
 * View model whose state starts as a default PracticeViewContract.State; nearly every change goes
 * through updateState copies and every one-off event through emitAction.
 */
@Suppress("MaxLineLength")
class PracticeViewModel(
    internal val practiceDataStore: PracticeDataStore,
    dispatcherProvider: DispatcherProvider
) : BaseViewModel<PracticeViewContract.State, PracticeViewContract.Intent, PracticeViewContract.Action>(
    state = PracticeViewContract.State(),
    dispatcherProvider = dispatcherProvider
) {

    /**
     * Routes each intent to one private handler; several intents share a handler, and some
     * re-dispatch another intent so that two buttons end in the same code.
     */
    override fun obtainIntent(intent: PracticeViewContract.Intent) {
        super.obtainIntent(intent)

        // Most handlers launch their own coroutine in vmScope and return at once, so the order in
        // which they are dispatched here is not the order in which their work completes.
        when (intent) {
            is PracticeViewContract.Intent.LoadAllData -> {
                // Inside this block the first-practice status collector starts first, then the
                // input data (subject, test, direction, permission) is written to state, and only
                // then is card loading requested, so handlers that read state.subjectId or
                // state.hasBluetoothPermission see the values passed in.
                initialize {
                    obtainIntent(PracticeViewContract.Intent.InternalCollectFirstPracticeStatus)
                    obtainIntent(
                        PracticeViewContract.Intent.InternalSetInputData(
                            intent.practiceType,
                            intent.learningDirection,
                            intent.subjectId,
                            intent.testId,
                            intent.hasBluetoothPermission
                        )
                    )
                    // Card loading receives its parameters straight from the intent rather than
                    // from state, so it does not depend on setInputData having run first.
                    obtainIntent(
                        PracticeViewContract.Intent.InternalLoadCardsData(
                            intent.selectedCards,
                            intent.practiceType,
                            intent.subjectId,
                            intent.learningDirection,
                            intent.dueCardsCountRegulaPractice,
                            intent.hasBluetoothPermission
                        )
                    )
                }
                // These collectors are started outside the initialize block; each one launches a
                // coroutine that keeps collecting its flow for as long as vmScope lives.
                obtainIntent(PracticeViewContract.Intent.InternalCollectPracticeSettings)
                obtainIntent(PracticeViewContract.Intent.InternalCollectPracticeMetadata)
                obtainIntent(PracticeViewContract.Intent.InternalCollectSubjectData(intent.subjectId))
                obtainIntent(PracticeViewContract.Intent.InternalCollectPracticeCardStatus)
                obtainIntent(PracticeViewContract.Intent.InternalCollectCardData)
                obtainIntent(PracticeViewContract.Intent.InternalCollectAutoPlayAudio)
                obtainIntent(PracticeViewContract.Intent.InternalCollectMessagesData)
                obtainIntent(PracticeViewContract.Intent.InternalCollectTeltetecSuggestions)
            }

            is PracticeViewContract.Intent.ClickBack -> {
                // Leaving the screen and closing the practice share one path, which either cancels
                // the practice or first asks the user through the finish-first-practice dialog.
                clickBack()
            }

            is PracticeViewContract.Intent.ClickClosePractice -> {
                clickBack()
            }

            is PracticeViewContract.Intent.InternalLoadCardsData -> {
                loadCardsData(
                    intent.selectedCards,
                    intent.subjectId,
                    intent.learningDirection,
                    intent.practiceType,
                    intent.dueCardsCountRegulaPractice,
                    intent.hasBluetoothPermission
                )
            }

            is PracticeViewContract.Intent.InternalSetInputData -> {
                // setInputData is not launched in a coroutine, so the state is updated before this
                // branch returns.
                setInputData(
                    intent.practiceType,
                    intent.learningDirection,
                    intent.subjectId,
                    intent.testId,
                    intent.hasBluetoothPermission
                )
            }

            is PracticeViewContract.Intent.InternalCollectCardData -> {
                collectCardData()
            }

            is PracticeViewContract.Intent.CloseMoreOptions -> {
                closeMoreOptionsMenu()
            }

            is PracticeViewContract.Intent.ClickCancelFinishFirstPracticeDialog -> {
                clickCancelPracticeDialog()
            }

            is PracticeViewContract.Intent.ClickDismissFinishFirstPracticeDialog -> {
                clickDismissFirstPracticeDialog()
            }

            is PracticeViewContract.Intent.ClickContinuePracticeFinishFirstPracticeDialog -> {
                // Continuing the practice from the finish-first-practice dialog only closes the
                // dialog, exactly like dismissing it.
                clickDismissFirstPracticeDialog()
            }

            is PracticeViewContract.Intent.InternalCollectFirstPracticeStatus -> {
                collectFirstPracticeStatus()
            }

            is PracticeViewContract.Intent.InternalCollectSubjectData -> {
                collectSubjectData(intent.subjectId)
            }

            is PracticeViewContract.Intent.ClickShowMoreOption -> {
                clickShowMoreOption()
            }

            is PracticeViewContract.Intent.ClickAddNoteOption -> {
                clickAddNoteOption(intent.isQuestion)
            }

            is PracticeViewContract.Intent.ClickCancelAddNoteDialog -> {
                // Cancel and dismiss of the add-note dialog both just drop the dialog bundle,
                // leaving the card note unchanged.
                dismissNoteDialog()
            }

            is PracticeViewContract.Intent.ClickDismissAddNoteDialog -> {
                dismissNoteDialog()
            }

            is PracticeViewContract.Intent.ClickSaveAddNoteDialog -> {
                clickSaveCardNoteDialog(intent.isQuestion, intent.note)
            }

            is PracticeViewContract.Intent.ClickDismissImageOverviewDialog -> {
                dismissImageOverviewDialog()
            }

            is PracticeViewContract.Intent.ClickCardImage -> {
                showImageOverviewDialog(intent.image)
            }

            is PracticeViewContract.Intent.ClickCancelReportCardDialog -> {
                dismissReportContentDialog()
            }

            is PracticeViewContract.Intent.ClickDismissReportCardDialog -> {
                dismissReportContentDialog()
            }

            is PracticeViewContract.Intent.ClickReportCardContentOption -> {
                clickReportCardContentOption()
            }

            is PracticeViewContract.Intent.ClickSendCardReportCardDialog -> {
                clickSendCardReportContentDialog(intent.message)
            }

            is PracticeViewContract.Intent.InternalCollectPracticeSettings -> {
                collectPracticeSetting()
            }

            is PracticeViewContract.Intent.ClickAutoPlayAudioOption -> {
                clickAutoplayAudioOption()
            }

            is PracticeViewContract.Intent.ClickShowAnswer -> {
                clickShowAnswer()
            }

            is PracticeViewContract.Intent.ClickCompareAnswer -> {
                clickCompareAnswer()
            }

            is PracticeViewContract.Intent.OnUserAnswerUpdate -> {
                onUserAnswerUpdate(intent.userAnswer)
            }

            is PracticeViewContract.Intent.ClickAcceptAsCorrect -> {
                clickAcceptAsCorrect()
            }

            is PracticeViewContract.Intent.ClickIWasWrong -> {
                clickIWasWrong()
            }

            is PracticeViewContract.Intent.ClickBackToPreviousCard -> {
                clickBackToPreviousCard()
            }

            is PracticeViewContract.Intent.ClickNextCard -> {
                clickNextCard()
            }

            is PracticeViewContract.Intent.ClickRetype -> {
                clickRetype()
            }

            is PracticeViewContract.Intent.ClickRight -> {
                clickRight()
            }

            is PracticeViewContract.Intent.ClickWrong -> {
                clickWrong()
            }

            is PracticeViewContract.Intent.InternalShowNextCard -> {
                showNextCard(intent.operation)
            }

            is PracticeViewContract.Intent.ClickPutToLastPhaseOption -> {
                clickPutToLastPhaseOption()
            }

            is PracticeViewContract.Intent.ClickKeyboard -> {
                clickKeyboard()
            }

            is PracticeViewContract.Intent.InternalCollectPracticeMetadata -> {
                collectPracticeMetadata()
            }

            is PracticeViewContract.Intent.InternalCollectPracticeCardStatus -> {
                collectPracticeCardStatus()
            }

            is PracticeViewContract.Intent.ClickPlayAudio -> {
                // A click on audio is routed through InternalPlayAudio so that user clicks and the
                // autoplay flow share the same playAudio path.
                obtainIntent(PracticeViewContract.Intent.InternalPlayAudio(intent.audio))
            }

            is PracticeViewContract.Intent.InternalPlayAudio -> {
                playAudio(intent.audio)
            }

            is PracticeViewContract.Intent.ClickContinuePracticePhaseLegendDialog -> {
                clickContinuePracticePhaseLegendDialog()
            }

            is PracticeViewContract.Intent.ClickDismissPhaseLegendDialog -> {
                clickDismissPhaseLegendDialog()
            }

            is PracticeViewContract.Intent.ClickPleaseRemindMePhaseLegendDialog -> {
                clickPleaseRemindMePhaseLegendDialog()
            }

            is PracticeViewContract.Intent.InternalCollectAutoPlayAudio -> {
                collectAutoPlayCardAudioData()
            }

            is PracticeViewContract.Intent.InternalCollectMessagesData -> {
                collectMessageInfo()
            }

            is PracticeViewContract.Intent.ClickTeltetecPen -> {
                clickTeltetecPen()
            }

            is PracticeViewContract.Intent.InternalShowTeltetecWrongInputDialog -> {
                showTeltetecWrongInputDialog()
            }

            is PracticeViewContract.Intent.ClickDismissTeltetecWrongInputDialog -> {
                // Dismissing the wrong-input dialog is handled as a click on Understood, so both
                // close it the same way.
                obtainIntent(PracticeViewContract.Intent.ClickUnderstoodTeltetecWrongInputDialog)
            }

            is PracticeViewContract.Intent.ClickDoNotShowAgainTeltetecWrongInputDialog -> {
                clickDoNotShowAgainTeltetecWrongInputDialog(intent.doNotShow)
            }

            is PracticeViewContract.Intent.ClickUnderstoodTeltetecWrongInputDialog -> {
                clickUnderstoodTeltetecWrongInputDialog()
            }

            is PracticeViewContract.Intent.InternalCollectTeltetecSuggestions -> {
                collectTeltetecSuggestions()
            }

            is PracticeViewContract.Intent.ClickDismissTeltetecTrainingDialog -> {
                clickDismissTeltetecTrainingDialog()
            }

            is PracticeViewContract.Intent.ClickConnectTeltetecTrainingDialog -> {
                clickConnectTeltetecTrainingDialog()
            }

            is PracticeViewContract.Intent.HandleTeltetecPenTrainingResult -> {
                handleTeltetecPenTrainingResult()
            }

            is PracticeViewContract.Intent.InternalShowTeltetecInstructionsDialog -> {
                showTeltetecInstructions()
            }

            is PracticeViewContract.Intent.ClickDismissTeltetecInstructionDialog -> {
                // Dismissing the instruction dialog is handled as a click on Understood.
                obtainIntent(PracticeViewContract.Intent.ClickUnderstoodTeltetecInstructionDialog)
            }

            is PracticeViewContract.Intent.ClickDoNotShowAgainTeltetecInstructionDialog -> {
                clickDoNotShowAgainTeltetecInstructionDialog(intent.doNotShow)
            }

            is PracticeViewContract.Intent.ClickUnderstoodTeltetecInstructionDialog -> {
                clickUnderstoodTeltetecInstructionDialog()
            }

            is PracticeViewContract.Intent.UpdateBluetoothPermissionStatus -> {
                updateBluetoothPermissionStatus(intent.isGranted)
            }

            is PracticeViewContract.Intent.ClickCancelPermissionsDialog -> {
                clickCancelPermissionDialog()
            }

            is PracticeViewContract.Intent.ClickDismissPermissionsDialog -> {
                // Dismissing the permission dialog is handled as a cancel, which only clears the
                // dialog bundle.
                obtainIntent(PracticeViewContract.Intent.ClickCancelPermissionsDialog)
            }

            is PracticeViewContract.Intent.ClickOpenSystemAppInfoPermissionsDialog -> {
                clickOpenSystemAppInfo()
            }
        }
    }

    /**
     * The permission dialog is cleared only when the app-info bundle is obtained; on failure the
     * dialog stays open and no navigation is emitted.
     */
    private fun clickOpenSystemAppInfo() = vmScope.launch {
        practiceDataStore.getSystemAppInfoDataBundle().onSuccess {
            updateState { copy(practiceTeltetecPermissionDialogDataBundleUi = null) }
            emitAction(PracticeViewContract.Action.NavigateToSystemAppInfo(it))
        }
    }

    /**
     * Closes the Bluetooth permission dialog without asking the data store for anything.
     */
    private fun clickCancelPermissionDialog() = vmScope.launch {
        updateState { copy(practiceTeltetecPermissionDialogDataBundleUi = null) }
    }

    private fun updateBluetoothPermissionStatus(isGranted: Boolean) = vmScope.launch(dispatcherProvider.io) {
        // The new permission value is stored before the data store is asked, so later Teltetec
        // handlers read the updated flag.
        updateState { copy(hasBluetoothPermission = isGranted) }
        // Both the subject id and the new grant value are passed, and a failed result leaves every
        // dialog as it was.
        val result = practiceDataStore.handleTeltetecPermissionResult(state.subjectId, isGranted)
        if (result.isSuccess) {
            // The result decides which dialog opens: the permission dialog or the Teltetec
            // instructions.
            when (val bundle = result.getOrThrow()) {
                is PermissionComponentDataBundle -> updateState { copy(practiceTeltetecPermissionDialogDataBundleUi = bundle) }
                is PracticeTeltetecInstructionComponentDataBundle -> updateState { copy(teltetecInstructionDialogDataBundleUi = bundle) }
            }
        }
    }

    /**
     * Opens the Teltetec instruction dialog when the data store returns a bundle; on failure
     * nothing is shown.
     */
    private fun showTeltetecInstructions() = vmScope.launch {
        val teltetecInstructionDataBundle = practiceDataStore.getTeltetecInstructionDataBundle()
        if (teltetecInstructionDataBundle.isSuccess) {
            updateState { copy(teltetecInstructionDialogDataBundleUi = teltetecInstructionDataBundle.getOrThrow()) }
        }
    }

    /**
     * Uses subject id and permission flag from state, so it relies on setInputData or
     * updateBluetoothPermissionStatus having written them; a success re-enters obtainIntent to
     * request the instruction dialog, a failure does nothing.
     */
    private fun handleTeltetecPenTrainingResult() = vmScope.launch(dispatcherProvider.io) {
        val result = practiceDataStore.handleTeltetecPenTrainingResult(state.subjectId, state.hasBluetoothPermission)

        when (result.isSuccess) {
            true -> obtainIntent(PracticeViewContract.Intent.InternalShowTeltetecInstructionsDialog)
            false -> {}
        }
    }

    /**
     * The navigation action is emitted before the training dialog is cleared, and both happen only
     * when the training bundle is obtained.
     */
    private fun clickConnectTeltetecTrainingDialog() = vmScope.launch(dispatcherProvider.io) {
        val teltetecPenTrainingDataBundle = practiceDataStore.getTeltetecPenTrainingDataBundle()
        if (teltetecPenTrainingDataBundle.isSuccess) {
            emitAction(PracticeViewContract.Action.NavigateToTeltetecPenConnection(teltetecPenTrainingDataBundle.getOrThrow()))
            updateState { copy(teltetecTrainingDialogDataBundleUi = null) }
        }
    }

    private fun clickDismissTeltetecTrainingDialog() = vmScope.launch {
        updateState { copy(teltetecTrainingDialogDataBundleUi = null) }
    }

    /**
     * Null values from the suggestion flow are dropped, and every remaining value goes to a
     * TeltetecSuggestionsCollector built with this view model.
     */
    private fun collectTeltetecSuggestions() = vmScope.launch(dispatcherProvider.io) {
        practiceDataStore.teltetecSuggestionFlow.filterNotNull()
            .collect(TeltetecSuggestionsCollector(this@PracticeViewModel))
    }

    private fun clickUnderstoodTeltetecInstructionDialog() = vmScope.launch {
        updateState { copy(teltetecInstructionDialogDataBundleUi = null) }
    }

    /**
     * The data store keeps a "show" flag, so the checkbox value is inverted: doNotShow = true
     * stores false.
     */
    private fun clickDoNotShowAgainTeltetecInstructionDialog(doNotShow: Boolean) = vmScope.launch {
        practiceDataStore.setShowPracticeTeltetecInstruction(!doNotShow)
    }

    private fun clickUnderstoodTeltetecWrongInputDialog() = vmScope.launch {
        updateState { copy(teltetecWrongInputDialogDataBundleUi = null) }
    }

    /**
     * Same inversion as for the instruction dialog: doNotShow = false stores true, so the
     * wrong-input dialog keeps appearing.
     */
    private fun clickDoNotShowAgainTeltetecWrongInputDialog(doNotShow: Boolean) = vmScope.launch {
        practiceDataStore.setShowPracticeTeltetecWrongInput(!doNotShow)
    }

    /**
     * The data store decides the next step for a pen click: a training bundle opens the training
     * dialog, a Bluetooth permission request bundle makes the screen request the permission; any
     * other bundle type changes nothing.
     */
    private fun clickTeltetecPen() = vmScope.launch(dispatcherProvider.io) {
        practiceDataStore.getTeltetecActionDataBundle().onSuccess {
            when (it) {
                is PracticeTeltetecTrainingComponentDataBundle ->
                    updateState {
                        copy(teltetecTrainingDialogDataBundleUi = it)
                    }

                is PracticeTeltetecBluetoothPermissionRequestDataBundle -> emitAction(PracticeViewContract.Action.RequestBluetoothPermission)
            }
        }
    }

    /**
     * Each message from the data store's message flow becomes a ShowMessage action carrying only
     * its message text.
     */
    private fun collectMessageInfo() = vmScope.launch(dispatcherProvider.io) {
        practiceDataStore.getMessageInfoDataFlow().collect { messageInfo ->
            emitAction(PracticeViewContract.Action.ShowMessage(messageInfo.message))
        }
    }

    /**
     * Every audio emitted by the autoplay flow is dispatched as InternalPlayAudio, so it passes
     * the same current-card check as a manual click.
     */
    private fun collectAutoPlayCardAudioData() = vmScope.launch(dispatcherProvider.io) {
        practiceDataStore.getAutoPlayAudioFlow().collect { audio ->
            obtainIntent(PracticeViewContract.Intent.InternalPlayAudio(audio))
        }
    }

    private fun playAudio(audio: PracticeAudioModel) = vmScope.launch(dispatcherProvider.io) {
        // With no current card loaded the request is dropped without reaching the data store.
        state.currentCard ?: return@launch
        // Only failures are reported: handleError hands the error text to the lambda, which shows
        // it as a message.
        practiceDataStore.playAudio(audio).onFailure {
            handleError(it, { errorMessage ->
                emitAction(PracticeViewContract.Action.ShowMessage(errorMessage))
            })
        }
    }

    /**
     * Closes the more-options menu first, then records the card as put to the last phase;
     * processUserAnswer launches its own coroutine, so this method needs none.
     */
    private fun clickPutToLastPhaseOption() {
        updateState { copy(moreOptionBundle = null) }
        processUserAnswer(PracticeAnswerResult.PUT_TO_LAST_PHASE)
    }

    private fun clickShowAnswer() = vmScope.launch(dispatcherProvider.io) {
        practiceDataStore.showAnswer()
    }

    /**
     * The third argument is true while the first practice is not yet finished; only a successful
     * result navigates to the summary, carrying the result value.
     */
    internal fun finishPractice() = vmScope.launch(dispatcherProvider.io) {
        val result = practiceDataStore.finishPractice(state.testId, state.subjectId, !state.firstPracticeFinished)
        if (result.isSuccess) {
            emitAction(PracticeViewContract.Action.NavigateToPracticeSummary(result.getOrThrow()))
        }
    }

    /**
     * Nothing is compared until practice settings have arrived from the settings flow.
     */
    private fun clickCompareAnswer() = vmScope.launch(dispatcherProvider.io) {
        val practiceSettings = state.practiceSettings ?: return@launch
        practiceDataStore.compareAnswer().onSuccess { comparatorResult ->
            when {
                comparatorResult.isCorrectGeneral && practiceSettings.isAcceleratePractice -> {
                    processUserAnswer(PracticeAnswerResult.CORRECT)
                }

                comparatorResult.isCorrectGeneral -> {
                    processUserAnswer(PracticeAnswerResult.COMPARATOR_CORRECT)
                }

                // The comparison with true also catches a null levenshteinDistance, so a missing
                // distance counts as a wrong answer.
                comparatorResult.levenshteinDistance?.answerIsCorrect != true -> {
                    processUserAnswer(PracticeAnswerResult.COMPARATOR_WRONG)
                }
            }
        }
    }

    /**
     * Only forwards the operation; the next card reaches the screen through the card data flow
     * collected in collectCardData.
     */
    private fun showNextCard(operation: PracticeCardOperation) = vmScope.launch(dispatcherProvider.io) {
        practiceDataStore.showNextCard(operation)
    }

    /**
     * The previous card also arrives through cardDataFlow rather than as a return value.
     */
    private fun clickBackToPreviousCard() = vmScope.launch(dispatcherProvider.io) {
        practiceDataStore.showPreviousCard()
    }

    /**
     * Every answer button ends here: the data store turns the answer result into a card operation,
     * then checks whether that operation reaches a new phase; a failure at either step stops
     * handling without feedback.
     */
    private fun processUserAnswer(practiceAnswerResult: PracticeAnswerResult) = vmScope.launch(dispatcherProvider.io) {
        val operationResult = practiceDataStore.processUserAnswer(practiceAnswerResult)
        if (operationResult.isSuccess) {
            val operation = operationResult.getOrThrow()
            // The destructured operation shadows the outer one, so the rest of this block uses the
            // operation returned by isPhaseReached together with its optional phase model.
            practiceDataStore.isPhaseReached(operation).onSuccess { (operation, phaseModel) ->
                when (operation.operationType) {
                    // For learned, moved-to-last-phase and comparator-correct operations a reached
                    // phase opens the phase legend dialog and holds back the next card; the dialog
                    // handlers later show the next card and update progress.
                    OperationType.LEARNED, OperationType.MOVE_TO_LAST_PHASE,
                    OperationType.COMPARATOR_CORRECT_ANSWER -> {
                        if (phaseModel != null) {
                            // The operation is stored in the dialog bundle so that
                            // dismissPhaseLegendDialogAndProceedCardOperationHandling can resume
                            // it after the user closes the dialog.
                            updateState { copy(phaseLegendDialogBundle = PracticeViewContract.PhaseLegendDialogBundle(phaseModel, operation)) }
                        } else {
                            obtainIntent(PracticeViewContract.Intent.InternalShowNextCard(operation))
                        }
                    }

                    // Repeat and retype always move on straight away, regardless of the phase
                    // model.
                    OperationType.REPEAT, OperationType.RETYPE -> {
                        obtainIntent(PracticeViewContract.Intent.InternalShowNextCard(operation))
                    }

                    // Resetting card changes needs no navigation here.
                    OperationType.RESET_CARD_CHANGES -> {}
                    // A wrong comparator answer reveals the answer and then asks for the Teltetec
                    // wrong-input dialog, both as intents that launch their own work.
                    OperationType.COMPARATOR_WRONG_ANSWER -> {
                        obtainIntent(PracticeViewContract.Intent.ClickShowAnswer)
                        obtainIntent(PracticeViewContract.Intent.InternalShowTeltetecWrongInputDialog)
                    }
                }
                // When a phase legend dialog is shown, progress is updated only after it is
                // dismissed, so each operation updates progress once.
                if (phaseModel == null) practiceDataStore.updatePracticedCardProgress(operation)
            }
        }
    }

    /**
     * Opens the wrong-input dialog only when the data store returns its bundle.
     */
    private fun showTeltetecWrongInputDialog() = vmScope.launch {
        val teltetecWrongInputDataBundle = practiceDataStore.getTeltetecWrongInputDataBundle()
        if (teltetecWrongInputDataBundle.isSuccess) {
            updateState { copy(teltetecWrongInputDialogDataBundleUi = teltetecWrongInputDataBundle.getOrThrow()) }
        }
    }

    private fun clickWrong() = processUserAnswer(PracticeAnswerResult.WRONG)

    private fun clickRight() = processUserAnswer(PracticeAnswerResult.CORRECT)

    /**
     * Retype is valid only in the two retype input modes; any other mode throws an
     * IllegalStateException naming the mode.
     */
    private fun clickRetype() {
        when (state.practiceMetadata.practiceMode) {
            PracticeMode.INPUT_ACCEPT_RETYPE, PracticeMode.INPUT_RETYPE -> processUserAnswer(PracticeAnswerResult.RETYPE)
            else -> error("${state.practiceMetadata.practiceMode.name} is not valid for this button")
        }
    }

    /**
     * In INPUT_ACCEPT_NEXT mode a card status marking the user as wrong turns "next" into WRONG;
     * in every other case, including a null card status, it counts as CORRECT. Example: mode
     * INPUT_ACCEPT_NEXT with isUserCorrect = false gives WRONG, with isUserCorrect = null gives
     * CORRECT.
     */
    private fun clickNextCard() {
        val result =
            if (state.practiceMetadata.practiceMode == PracticeMode.INPUT_ACCEPT_NEXT
                && state.practiceCardStatus?.isUserCorrect == false
            ) {
                PracticeAnswerResult.WRONG
            } else {
                PracticeAnswerResult.CORRECT
            }
        processUserAnswer(result)
    }

    private fun clickIWasWrong() = processUserAnswer(PracticeAnswerResult.WRONG)

    private fun clickAcceptAsCorrect() = processUserAnswer(PracticeAnswerResult.CORRECT)

    /**
     * Each change of the typed answer is passed on; the resulting card status comes back through
     * practiceCardStatusDataFlow.
     */
    private fun onUserAnswerUpdate(userAnswer: String) = vmScope.launch(dispatcherProvider.io) {
        practiceDataStore.updateUserAnswer(userAnswer)
    }

    /**
     * Toggles the stored input setting; the new value reaches state through the settings flow.
     */
    private fun clickKeyboard() = vmScope.launch(dispatcherProvider.io) {
        practiceDataStore.invertInputEnabledSetting()
    }

    /**
     * Toggles autoplay; the new value likewise arrives through the settings flow.
     */
    private fun clickAutoplayAudioOption() = vmScope.launch(dispatcherProvider.io) {
        practiceDataStore.invertAutoPlayAudioSetting()
    }

    private fun dismissReportContentDialog() = vmScope.launch {
        updateState { copy(reportContentDialogBundle = null) }
    }

    /**
     * The bundle is cast with as?, so a bundle of another type leaves the report dialog closed
     * while the more-options menu is still closed.
     */
    private fun clickReportCardContentOption() = vmScope.launch {
        val reportContentDataBundle = practiceDataStore.getReportContentDataBundle()
        if (reportContentDataBundle.isSuccess) {
            updateState {
                copy(
                    reportContentDialogBundle = (reportContentDataBundle.getOrThrow() as? PracticeCommonReportContentComponentDataBundle),
                    moreOptionBundle = null
                )
            }
        }
    }

    /**
     * When subject data or the current card is missing nothing is launched and the expression
     * evaluates to null; otherwise the report is sent on the io dispatcher.
     */
    private fun clickSendCardReportContentDialog(message: String) =
        state.subjectData?.let { subjectData ->
            state.currentCard?.let { card ->
                vmScope.launch(dispatcherProvider.io) {
                    // The report carries the subject and card details plus the user's answer,
                    // falling back to emptyString() when no card status exists yet.
                    val result = practiceDataStore.reportCardContent(
                        message = message,
                        subjectId = state.subjectId,
                        subjectName = subjectData.name,
                        unitName = card.unitName,
                        unitId = card.unitId,
                        question = card.question,
                        answer = card.answer,
                        userAnswer = state.practiceCardStatus?.userAnswer ?: emptyString(),
                        cardId = card.id
                    )
                    // The dialog closes only on success; a failed send keeps it open with the
                    // typed message.
                    if (result.isSuccess) {
                        updateState { copy(reportContentDialogBundle = null) }
                    }
                }
            }
        }

    /**
     * As with the other common dialogs, a bundle of a different type is cast to null and the
     * overview stays closed.
     */
    private fun showImageOverviewDialog(image: ImageResType) = vmScope.launch {
        val imageOverviewDataBundle = practiceDataStore.getImageOverviewDataBundle(image)
        if (imageOverviewDataBundle.isSuccess) {
            updateState { copy(imageOverviewDialogBundle = (imageOverviewDataBundle.getOrThrow() as? PracticeCommonImageOverviewComponentDataBundle)) }
        }
    }

    private fun dismissImageOverviewDialog() = vmScope.launch {
        updateState { copy(imageOverviewDialogBundle = null) }
    }

    private fun dismissNoteDialog() = vmScope.launch {
        updateState { copy(addNoteDialogBundle = null) }
    }

    /**
     * Without a current card no dialog opens; the card's existing question and answer notes are
     * passed so the dialog can start from them.
     */
    private fun clickAddNoteOption(isQuestion: Boolean) = vmScope.launch(dispatcherProvider.io) {
        state.currentCard?.let { currentCard ->
            val addNoteDataBundle = practiceDataStore.getAddNoteDataBundle(
                isQuestion = isQuestion,
                questionNote = currentCard.questionNote,
                answerNote = currentCard.answerNote
            )
            if (addNoteDataBundle.isSuccess) {
                updateState {
                    // Opening the note dialog also closes the more-options menu in the same state
                    // update.
                    copy(
                        addNoteDialogBundle = (addNoteDataBundle.getOrThrow() as? PracticeCommonAddNoteComponentDataBundle),
                        moreOptionBundle = null
                    )
                }
            }
        }
    }

    private fun clickSaveCardNoteDialog(isQuestion: Boolean, note: String) =
        vmScope.launch(dispatcherProvider.io) {
            val currentCard = state.currentCard
            if (currentCard == null) return@launch
            // The learning direction is taken from the card rather than from state.
            val result = practiceDataStore.updateCardNote(
                cardId = currentCard.id,
                subjectId = state.subjectId,
                isQuestion = isQuestion,
                learningDirection = currentCard.learningDirection,
                note = note
            )
            // Success closes the dialog; for a failure only a TextResException changes state, by
            // copying its text into the open dialog's error so the user can correct the note, and
            // any other failure leaves the dialog unchanged.
            if (result.isSuccess) {
                updateState { copy(addNoteDialogBundle = null) }
            }
            result
                .exceptionOrNull()
                ?.let { throwable ->
                    when (throwable) {
                        is TextResException -> {
                            // If the dialog was already closed, addNoteDialogBundle stays null and
                            // the error is not shown.
                            updateState {
                                copy(
                                    addNoteDialogBundle = this.addNoteDialogBundle?.copy(
                                        error = throwable.text
                                    )
                                )
                            }
                        }
                    }
                }
        }

    private fun clickShowMoreOption() = vmScope.launch {
        val practiceMoreOptionsDataBundle = practiceDataStore.getPracticeMoreOptionsDataBundle()
        if (practiceMoreOptionsDataBundle.isSuccess) {
            updateState { copy(moreOptionBundle = practiceMoreOptionsDataBundle.getOrThrow()) }
        }
    }

    /**
     * Keeps state.firstPracticeFinished current; clickBack and finishPractice branch on it.
     */
    private fun collectFirstPracticeStatus() = vmScope.launch(dispatcherProvider.io) {
        practiceDataStore.getFirstPracticeFinishedDataFlow().collect { firstPracticeFinished ->
            updateState { copy(firstPracticeFinished = firstPracticeFinished) }
        }
    }

    /**
     * The dialog is cleared before cancelling, so it closes even when cancellation fails;
     * navigation back happens only on success.
     */
    private fun clickCancelPracticeDialog() = vmScope.launch(dispatcherProvider.io) {
        updateState { copy(finishFirstPracticeDialogBundle = null) }
        val result = practiceDataStore.cancelPracticeAndUpdateRewords()
        if (result.isSuccess) {
            emitAction(PracticeViewContract.Action.NavigateBack)
        }
    }

    private fun clickDismissFirstPracticeDialog() = vmScope.launch {
        updateState { copy(finishFirstPracticeDialogBundle = null) }
    }

    private fun closeMoreOptionsMenu() = vmScope.launch {
        updateState { copy(moreOptionBundle = null) }
    }

    /**
     * After the first practice has been finished, leaving cancels the practice and navigates back
     * on success; before that, the finish-first-practice dialog is shown instead and nothing is
     * cancelled.
     */
    private fun clickBack() = vmScope.launch(dispatcherProvider.io) {
        if (state.firstPracticeFinished) {
            val result = practiceDataStore.cancelPracticeAndUpdateRewords()
            if (result.isSuccess) {
                emitAction(PracticeViewContract.Action.NavigateBack)
            }
        } else {
            val finishFirstPracticeBundle = practiceDataStore.getFinishFirstPracticeBundle()
            if (finishFirstPracticeBundle.isSuccess) {
                updateState { copy(finishFirstPracticeDialogBundle = finishFirstPracticeBundle.getOrThrow()) }
            }
        }
    }

    /**
     * Asks the data store to build the card list for this practice; the cards themselves reach
     * state through cardDataFlow rather than through this result.
     */
    private fun loadCardsData(
        selectedCards: List<String>,
        subjectId: String,
        learningDirection: LearningDirection,
        practiceType: PracticeType,
        dueCardsCountRegulaPractice: Int,
        hasBluetoothPermission: Boolean
    ) = vmScope.launch(dispatcherProvider.io) {
        val result = practiceDataStore.loadCardsListData(
            subjectId,
            selectedCards,
            learningDirection,
            practiceType,
            dueCardsCountRegulaPractice,
            hasBluetoothPermission
        )
        if (result.isSuccess) {
            // The Teltetec instructions are requested only after the cards loaded successfully.
            obtainIntent(PracticeViewContract.Intent.InternalShowTeltetecInstructionsDialog)
        }
    }

    /**
     * Stores the launch parameters in state in one copy; other handlers read subjectId, testId and
     * hasBluetoothPermission from here.
     */
    private fun setInputData(
        practiceType: PracticeType,
        learningDirection: LearningDirection,
        subjectId: String,
        testId: String?,
        hasBluetoothPermission: Boolean
    ) =
        updateState {
            copy(
                practiceType = practiceType,
                subjectId = subjectId,
                testId = testId,
                learningDirection = learningDirection,
                hasBluetoothPermission = hasBluetoothPermission
            )
        }

    /**
     * The continue, dismiss and remind-me buttons of the phase legend dialog all close it and
     * resume the held operation.
     */
    private fun clickContinuePracticePhaseLegendDialog() = vmScope.launch(dispatcherProvider.io) {
        dismissPhaseLegendDialogAndProceedCardOperationHandling()
    }

    private fun clickDismissPhaseLegendDialog() = vmScope.launch(dispatcherProvider.io) {
        dismissPhaseLegendDialogAndProceedCardOperationHandling()
    }

    /**
     * Remind-me resumes the card operation first and then navigates to the system app info screen
     * if that bundle is obtained.
     */
    private fun clickPleaseRemindMePhaseLegendDialog() = vmScope.launch(dispatcherProvider.io) {
        dismissPhaseLegendDialogAndProceedCardOperationHandling()
        practiceDataStore.getSystemAppInfoDataBundle().onSuccess {
            emitAction(PracticeViewContract.Action.NavigateToSystemAppInfo(it))
        }
    }

    /**
     * The operation is read before the bundle is cleared, because afterwards it is no longer in
     * state; with no open dialog the operation is null and nothing further happens.
     */
    private suspend fun dismissPhaseLegendDialogAndProceedCardOperationHandling() {
        val operation = state.phaseLegendDialogBundle?.operation
        updateState { copy(phaseLegendDialogBundle = null) }
        operation?.handlePracticeCardOperationFromPhaseLegendDialog()
    }

    /**
     * Resumes the work processUserAnswer held back: shows the next card and records progress.
     */
    private suspend fun PracticeCardOperation.handlePracticeCardOperationFromPhaseLegendDialog() {
        when (operationType) {
            OperationType.LEARNED, OperationType.MOVE_TO_LAST_PHASE,
            OperationType.COMPARATOR_CORRECT_ANSWER -> {
                obtainIntent(PracticeViewContract.Intent.InternalShowNextCard(this))
                practiceDataStore.updatePracticedCardProgress(this)
            }

            else -> {
                // processUserAnswer opens the dialog only for these three types, so any other type
                // here throws an IllegalStateException naming it.
                error("Phase Legend can't be shown for ${operationType.name}")
            }
        }
    }

    /**
     * Mirrors the data store's per-card status into state; clickNextCard and the card report read
     * it.
     */
    private fun collectPracticeCardStatus() = vmScope.launch(dispatcherProvider.io) {
        practiceDataStore.practiceCardStatusDataFlow.collect { practiceCardStatus ->
            updateState { copy(practiceCardStatus = practiceCardStatus) }
        }
    }

    /**
     * Each metadata value is handled by a PracticeMetadataCollector built with this view model;
     * clickRetype and clickNextCard read practiceMetadata.practiceMode.
     */
    private fun collectPracticeMetadata() = vmScope.launch(dispatcherProvider.io) {
        practiceDataStore.practiceMetadataFlow.collect(PracticeMetadataCollector(this@PracticeViewModel))
    }

    private fun collectSubjectData(subjectId: String) = vmScope.launch(dispatcherProvider.io) {
        practiceDataStore.getPracticeSubjectModelFlow(subjectId).collect { subjectData ->
            updateState { copy(subjectData = subjectData) }
        }
    }

    /**
     * The first card emission also ends the loading state, and every later emission keeps loading
     * false.
     */
    private fun collectCardData() = vmScope.launch(dispatcherProvider.io) {
        practiceDataStore.cardDataFlow.collect { card ->
            updateState { copy(loading = false, currentCard = card) }
        }
    }

    private fun collectPracticeSetting() = vmScope.launch(dispatcherProvider.io) {
        practiceDataStore.settingDataFlow.collect { practiceSettings ->
            updateState { copy(practiceSettings = practiceSettings) }
        }
    }

    /**
     * The cleanup runs in a coroutine launched in vmScope, with super.onCleared called inside that
     * coroutine.
     */
    override fun onCleared() {
        vmScope.launch(dispatcherProvider.io) {
            super.onCleared()
            // Cleanup must finish even though the scope is being cancelled
            withContext(NonCancellable) {
                // releaseAudioAndStopRecognition receives this view model and runs under
                // NonCancellable.
                releaseAudioAndStopRecognition(this@PracticeViewModel)
            }
        }
    }
}
