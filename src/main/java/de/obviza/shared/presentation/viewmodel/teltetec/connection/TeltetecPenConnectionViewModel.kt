/*
 * Drives the pen connection screen by turning view intents into state updates and one-off actions,
 * with the connection data store as its only source of pen data. LoadAllData stores the incoming
 * hand and writer id, then starts three long-running collectors for connection status, pen data
 * and messages. The action button and a granted permission both go through getNextStep, and the
 * bundle it returns decides whether to open system app info, request permissions or move on to
 * training. Closing shows a finish dialog; cancelling it stops the scan and navigates back.
 */
package de.obviza.shared.presentation.viewmodel.teltetec.connection

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.teltetec.TeltetecPenConnectionDataStore
import de.obviza.shared.domain.model.enums.SelectedHand
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle
import de.obviza.shared.domain.model.teltetec.connection.PenConnectionStep
import de.obviza.shared.domain.model.teltetec.connection.TeltetecWritingHandModel
import de.obviza.shared.domain.model.teltetec.connection.bundle.TeltetecPenConnectionPermissionsRequiredDataBundle
import de.obviza.shared.domain.model.teltetec.training.bundle.TeltetecPenTrainingDataBundle
import kotlinx.coroutines.launch

class TeltetecPenConnectionViewModel(
    private val teltetecPenConnectionDataStore: TeltetecPenConnectionDataStore,
    dispatcherProvider: DispatcherProvider
) : BaseViewModel<
        TeltetecPenConnectionViewContract.State,
        TeltetecPenConnectionViewContract.Intent,
        TeltetecPenConnectionViewContract.Action>(
    state = TeltetecPenConnectionViewContract.State(),
    dispatcherProvider = dispatcherProvider
) {

    override fun obtainIntent(intent: TeltetecPenConnectionViewContract.Intent) {
        super.obtainIntent(intent)

        when (intent) {
            is TeltetecPenConnectionViewContract.Intent.LoadAllData -> {
                // The input data is routed back through obtainIntent as InternalSetInputData, so
                // it takes the same path as any other intent. Whether it runs depends on
                // initialize in BaseViewModel.
                initialize {
                    obtainIntent(
                        TeltetecPenConnectionViewContract.Intent.InternalSetInputData(
                            selectedHand = intent.selectedHand,
                            writerId = intent.writerId
                        )
                    )
                }

                // Each of these intents launches a new coroutine on vmScope, so every LoadAllData
                // starts one more collector per flow.
                obtainIntent(TeltetecPenConnectionViewContract.Intent.InternalCollectPenConnectionState)
                obtainIntent(TeltetecPenConnectionViewContract.Intent.InternalCollectPenData)
                obtainIntent(TeltetecPenConnectionViewContract.Intent.InternalCollectMessagesData)
            }

            is TeltetecPenConnectionViewContract.Intent.ClickClose -> clickClose()
            is TeltetecPenConnectionViewContract.Intent.ClickCancelFinishPenConnectionDialog -> clickCancelPenConnectionDialog()
            is TeltetecPenConnectionViewContract.Intent.ClickContinueFinishPenConnectionDialog -> clickContinuePenConnectionDialog()
            is TeltetecPenConnectionViewContract.Intent.ClickDismissFinishPenConnectionDialog ->
                /** same functionality with clickContinueFinishPenConnectionDialog() */
                obtainIntent(TeltetecPenConnectionViewContract.Intent.ClickContinueFinishPenConnectionDialog)

            is TeltetecPenConnectionViewContract.Intent.ClickActionButton -> clickActionButton(intent.isPermissionGranted)
            is TeltetecPenConnectionViewContract.Intent.InternalCollectPenConnectionState -> collectPenConnectionState()
            is TeltetecPenConnectionViewContract.Intent.InternalStopScanForPen -> stopScanForPen()
            is TeltetecPenConnectionViewContract.Intent.InternalCollectPenData -> collectPenData()
            is TeltetecPenConnectionViewContract.Intent.InternalCollectMessagesData -> collectMessagesData()
            is TeltetecPenConnectionViewContract.Intent.ClickSelectHand -> clickSelectHand(intent.writingHand)
            is TeltetecPenConnectionViewContract.Intent.ClickShowPenInfo -> clickShowPenInfo()
            is TeltetecPenConnectionViewContract.Intent.PermissionRequestResult -> permissionRequestResult(intent.isPermissionGranted)
            is TeltetecPenConnectionViewContract.Intent.InternalSetInputData -> {
                // The stored hand and writer id are read only by getNextStep. Null values are
                // stored unchanged.
                setInputData(
                    selectedHand = intent.selectedHand, writerId = intent.writerId
                )
            }
        }
    }

    private fun setInputData(selectedHand: SelectedHand?, writerId: Long?) = updateState {
        copy(
            initialSelectedHand = selectedHand, initialWriterId = writerId
        )
    }

    /**
     * No state is changed here; the chosen hand is only passed to the data store on the io
     * dispatcher.
     */
    private fun clickSelectHand(writingHand: TeltetecWritingHandModel) = vmScope.launch(dispatcherProvider.io) {
        teltetecPenConnectionDataStore.selectHand(writingHand)
    }

    private fun clickShowPenInfo() = vmScope.launch(dispatcherProvider.io) {
        teltetecPenConnectionDataStore.loadPenInfo()
    }


    private fun permissionRequestResult(isPermissionGranted: Boolean) = vmScope.launch(dispatcherProvider.io) {
        // A denial is ignored, and so is a grant that arrives while the step is not PERMISSION. A
        // null connection state also fails the check because of the safe call.
        if (isPermissionGranted && state.penConnectionState?.connectionStep == PenConnectionStep.PERMISSION) {
            getNextStep(isPermissionGranted)
        }
    }

    private fun collectMessagesData() = vmScope.launch(dispatcherProvider.io) {
        teltetecPenConnectionDataStore.messageInfoDataFlow.collect { dataBundle ->
            emitAction(TeltetecPenConnectionViewContract.Action.ShowMessage(dataBundle.message))
        }
    }

    private fun clickActionButton(isPermissionGranted: Boolean) = vmScope.launch(dispatcherProvider.io) {
        getNextStep(isPermissionGranted)
    }

    /**
     * The permission flag is sent together with the hand and writer id saved at load time. A
     * failed Result becomes null through getOrNull, so nothing is emitted. A bundle of any type
     * other than the three handled below also emits nothing.
     */
    private suspend fun getNextStep(isPermissionGranted: Boolean) {
        val dataBundle = teltetecPenConnectionDataStore.getPenConnectionStateDataBundle(
            isPermissionGranted = isPermissionGranted,
            selectedHand = state.initialSelectedHand,
            writerId = state.initialWriterId
        ).getOrNull()

        dataBundle?.run {
            when (this) {
                is SystemAppInfoDataBundle -> {
                    // A new default SystemAppInfoDataBundle is sent, not the bundle returned by
                    // the data store.
                    emitAction(TeltetecPenConnectionViewContract.Action.NavigateToSystemAppInfo(SystemAppInfoDataBundle()))
                }

                is TeltetecPenConnectionPermissionsRequiredDataBundle -> {
                    emitAction(TeltetecPenConnectionViewContract.Action.RequestPermissions)
                }

                is TeltetecPenTrainingDataBundle -> {
                    emitAction(TeltetecPenConnectionViewContract.Action.NavigateToTeltetecPenTraining(this))
                }
            }
        }
    }

    /**
     * This also handles the dismiss intent. It only hides the dialog and leaves scanning running.
     * Unlike the other handlers, it launches without the io dispatcher.
     */
    private fun clickContinuePenConnectionDialog() = vmScope.launch {
        updateState { copy(finishPenConnectionDialogDataBundle = null) }
    }

    private fun clickCancelPenConnectionDialog() = vmScope.launch(dispatcherProvider.io) {
        // The dialog is hidden first. stopScanForPen then launches in its own coroutine, so
        // NavigateBack can be emitted before the scan has actually stopped.
        updateState { copy(finishPenConnectionDialogDataBundle = null) }
        obtainIntent(TeltetecPenConnectionViewContract.Intent.InternalStopScanForPen)
        emitAction(TeltetecPenConnectionViewContract.Action.NavigateBack)
    }


    private fun clickClose() = vmScope.launch(dispatcherProvider.io) {
        // The dialog appears only on success. On failure the state stays as it was and no dialog
        // is shown.
        teltetecPenConnectionDataStore.getFinishPenConnectionDataBundle()
            .onSuccess { dataBundle ->
                updateState { copy(finishPenConnectionDialogDataBundle = dataBundle) }
            }
    }

    private fun collectPenData() = vmScope.launch(dispatcherProvider.io) {
        // Each emitted pen value replaces teltetecPen in the state, including null if the flow
        // emits it.
        teltetecPenConnectionDataStore.penDataFlow.collect { penData ->
            updateState { copy(teltetecPen = penData) }
        }
    }

    private fun stopScanForPen() = vmScope.launch(dispatcherProvider.io) {
        teltetecPenConnectionDataStore.stopScanForPen()
    }

    private fun collectPenConnectionState() = vmScope.launch(dispatcherProvider.io) {
        // These arguments are positional, so reordering the parameters of State's constructor
        // would silently send these values to different fields.
        teltetecPenConnectionDataStore.penConnectionStatusFlow.collect { penConnectionStatus ->
            // first state field is reset to false together with the new connection state
            updateState { copy(false, penConnectionStatus) }
        }
    }

}
