/*
 * Drives a pen-training screen by turning UI intents into calls on a training data store and
 * mirroring the store's flows into screen state or one-off actions. LoadAllData starts four
 * long-lived collectors for pen, metadata, messages and training-card data. It then stores the
 * chosen hand and writer and asks the store to load training data. User clicks either call a store
 * operation, toggle the finish dialog through a nullable bundle in state, or fetch a result bundle
 * and emit a navigate-back action. Clearing the view model asks the store to stop scanning for the
 * pen.
 */
package de.obviza.shared.presentation.viewmodel.teltetec.training

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.teltetec.TeltetecPenTrainingDataStore
import de.obviza.shared.domain.model.enums.SelectedHand
import de.obviza.shared.domain.model.teltetec.training.TrainingStatus
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TeltetecPenTrainingViewModel(
    private val teltetecPenTrainingDataStore: TeltetecPenTrainingDataStore,
    dispatcherProvider: DispatcherProvider,
) : BaseViewModel<TeltetecPenTrainingViewContract.State, TeltetecPenTrainingViewContract.Intent, TeltetecPenTrainingViewContract.Action>(
    state = TeltetecPenTrainingViewContract.State(),
    dispatcherProvider = dispatcherProvider
) {

    override fun obtainIntent(intent: TeltetecPenTrainingViewContract.Intent) {
        // The base class handles the intent before this method's own dispatch below runs.
        super.obtainIntent(intent)
        when (intent) {
            is TeltetecPenTrainingViewContract.Intent.LoadAllData -> {
                // The collectors are launched before loading begins, so updates produced by the
                // load reach state and actions.
                obtainIntent(TeltetecPenTrainingViewContract.Intent.InternalCollectPenData)
                obtainIntent(TeltetecPenTrainingViewContract.Intent.InternalCollectTrainingMetadata)
                obtainIntent(TeltetecPenTrainingViewContract.Intent.InternalCollectMessagesData)
                obtainIntent(TeltetecPenTrainingViewContract.Intent.InternalCollectTrainingCardData)
                // Inside this block the hand and writer are written to state first and run
                // synchronously; the training load after it is launched in its own coroutine.
                initialize {
                    obtainIntent(
                        TeltetecPenTrainingViewContract.Intent.InternalSetInputData(
                            selectedHand = intent.selectedHand,
                            writerId = intent.writerId
                        )
                    )
                    obtainIntent(
                        TeltetecPenTrainingViewContract.Intent.InternalLoadTrainingData(
                            penId = intent.penId,
                            selectedHand = intent.selectedHand,
                            writerId = intent.writerId
                        )
                    )
                }
            }

            TeltetecPenTrainingViewContract.Intent.ClickClose -> clickClose()
            is TeltetecPenTrainingViewContract.Intent.InternalSetInputData -> {
                setInputData(selectedHand = intent.selectedHand, writerId = intent.writerId)
            }

            TeltetecPenTrainingViewContract.Intent.InternalCollectPenData -> collectPenData()
            TeltetecPenTrainingViewContract.Intent.InternalCollectTrainingMetadata -> collectTrainingMetadata()
            is TeltetecPenTrainingViewContract.Intent.InternalLoadTrainingData -> {
                loadTrainingData(
                    penId = intent.penId,
                    selectedHand = intent.selectedHand,
                    writerId = intent.writerId
                )
            }

            TeltetecPenTrainingViewContract.Intent.InternalCollectMessagesData -> collectMessagesData()
            TeltetecPenTrainingViewContract.Intent.InternalStopScanForPen -> stopScanForPen()

            TeltetecPenTrainingViewContract.Intent.ClickCancelFinishPenTrainingDialog -> clickCancelPenTrainingDialog()
            TeltetecPenTrainingViewContract.Intent.ClickContinueFinishPenTrainingDialog -> clickContinuePenTrainingDialog()
            // Dismissing the dialog has the same effect as Continue: the dialog bundle is cleared
            // and the screen stays open.
            TeltetecPenTrainingViewContract.Intent.ClickDismissFinishPenTrainingDialog -> obtainIntent(TeltetecPenTrainingViewContract.Intent.ClickContinueFinishPenTrainingDialog)
            TeltetecPenTrainingViewContract.Intent.ClickRetryTraining -> clickRetry()
            TeltetecPenTrainingViewContract.Intent.ClickNext -> clickNext()
            TeltetecPenTrainingViewContract.Intent.ClickRepeat -> clickRepeat()
            TeltetecPenTrainingViewContract.Intent.ClickShowPenInfo -> clickShowPenInfo()
            TeltetecPenTrainingViewContract.Intent.InternalCollectTrainingCardData -> collectTrainingCardData()
            TeltetecPenTrainingViewContract.Intent.ClickFinishTraining -> clickFinishTraining()
        }
    }

    /**
     * The stop-scan intent launches its own coroutine, so the result bundle is requested without
     * waiting for scanning to stop; if the request fails, no navigation action is emitted.
     */
    private fun clickFinishTraining() = vmScope.launch(dispatcherProvider.io) {
        obtainIntent(TeltetecPenTrainingViewContract.Intent.InternalStopScanForPen)
        teltetecPenTrainingDataStore.getTeltetecTrainingResultDataBundle()
            .onSuccess { dataBundle ->
                emitAction(
                    TeltetecPenTrainingViewContract.Action.NavigateBackWithResult(dataBundle)
                )
            }
    }

    /**
     * Each card model from the store replaces the previous one in state for as long as the view
     * model scope lives.
     */
    private fun collectTrainingCardData() = vmScope.launch(dispatcherProvider.io) {
        teltetecPenTrainingDataStore.trainingCardDataModelFlow
            .collect { model ->
                updateState { copy(trainingCardData = model) }
            }
    }

    private fun clickShowPenInfo() = vmScope.launch(dispatcherProvider.io) {
        teltetecPenTrainingDataStore.loadPenInfo()
    }

    private fun clickRepeat() = vmScope.launch(dispatcherProvider.io) {
        teltetecPenTrainingDataStore.repeatTrainingElement()
    }

    private fun clickNext() = vmScope.launch(dispatcherProvider.io) {
        teltetecPenTrainingDataStore.loadNextTrainingElement()
    }

    /**
     * Loading set here is only turned off by the metadata collector, once a metadata model arrives
     * with a positive writer id or a NO_CONNECTION status.
     */
    private fun clickRetry() = vmScope.launch(dispatcherProvider.io) {
        updateState { copy(loading = true) }
        teltetecPenTrainingDataStore.retryTrainingProgress()
    }

    /**
     * Runs on the scope's default context rather than the io dispatcher; hiding the dialog is just
     * clearing its bundle.
     */
    private fun clickContinuePenTrainingDialog() = vmScope.launch {
        updateState { copy(finishPenTrainingDialogDataBundle = null) }
    }

    /**
     * Hides the dialog and then leaves the screen the same way finishing does: stop scanning,
     * fetch the result bundle, and navigate back only on success.
     */
    private fun clickCancelPenTrainingDialog() = vmScope.launch(dispatcherProvider.io) {
        updateState { copy(finishPenTrainingDialogDataBundle = null) }
        obtainIntent(TeltetecPenTrainingViewContract.Intent.InternalStopScanForPen)
        teltetecPenTrainingDataStore.getTeltetecTrainingResultDataBundle()
            .onSuccess { dataBundle ->
                emitAction(
                    TeltetecPenTrainingViewContract.Action.NavigateBackWithResult(dataBundle)
                )
            }
    }

    /**
     * A successful fetch puts a non-null bundle in state, which is what shows the finish dialog;
     * on failure nothing changes.
     */
    private fun clickClose() = vmScope.launch(dispatcherProvider.io) {
        teltetecPenTrainingDataStore.getFinishPenConnectionDataBundle()
            .onSuccess { dataBundle ->
                updateState { copy(finishPenTrainingDialogDataBundle = dataBundle) }
            }
    }

    private fun stopScanForPen() = vmScope.launch(dispatcherProvider.io) {
        teltetecPenTrainingDataStore.stopScanForPen()
    }

    /**
     * Each message bundle becomes a one-off ShowMessage action rather than state, so a message is
     * not shown again from state.
     */
    private fun collectMessagesData() = vmScope.launch(dispatcherProvider.io) {
        teltetecPenTrainingDataStore.messageInfoDataFlow
            .collect { messageInfoDataBundle ->
                emitAction(
                    TeltetecPenTrainingViewContract.Action.ShowMessage(
                        message = messageInfoDataBundle.message,
                    )
                )
            }
    }

    private fun loadTrainingData(
        penId: String,
        selectedHand: SelectedHand,
        writerId: Long?
    ) = vmScope.launch(dispatcherProvider.io) {
        // A missing writer id is passed on as 0, the same value that setInputData stores.
        teltetecPenTrainingDataStore.loadTrainingData(
            penId = penId,
            writerId = writerId ?: 0L,
            selectedHand = selectedHand
        )
    }

    private fun collectTrainingMetadata() = vmScope.launch(dispatcherProvider.io) {
        teltetecPenTrainingDataStore.trainingMetadataFlow
            .collect { model ->
                updateState {
                    // Loading is derived per model: writer id 0 with any status except
                    // NO_CONNECTION gives true, writer id 0 with NO_CONNECTION gives false, and
                    // writer id 7 gives false whatever the status.
                    copy(
                        loading = model.writerId <= 0
                                && model.trainingStatus != TrainingStatus.NO_CONNECTION,
                        trainingMetadata = model
                    )
                }
            }
    }

    private fun collectPenData() = vmScope.launch(dispatcherProvider.io) {
        teltetecPenTrainingDataStore.penDataFlow
            .collect { model ->
                updateState { copy(teltetecPen = model) }
            }
    }

    /**
     * Only hand and writer are changed; the other metadata fields stay as they are, and any later
     * model from the metadata flow replaces the whole metadata.
     */
    private fun setInputData(selectedHand: SelectedHand, writerId: Long?) {
        updateState {
            copy(
                trainingMetadata = this.trainingMetadata.copy(
                    selectedHand = selectedHand,
                    writerId = writerId ?: 0
                )
            )
        }
    }

    override fun onCleared() {
        super.onCleared()
        vmScope.launch(dispatcherProvider.io) {
            // NonCancellable keeps the stop-scan call from being interrupted by cancellation once
            // it has started.
            withContext(NonCancellable) {
                teltetecPenTrainingDataStore.stopScanForPen()
            }
        }
    }
}
