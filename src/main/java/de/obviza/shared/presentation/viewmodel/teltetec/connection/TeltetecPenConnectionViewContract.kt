package de.obviza.shared.presentation.viewmodel.teltetec.connection

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.enums.SelectedHand
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle
import de.obviza.shared.domain.model.teltetec.FinishPenFlowComponentDataBundle
import de.obviza.shared.domain.model.teltetec.connection.PenConnectionStateModel
import de.obviza.shared.domain.model.teltetec.connection.TeltetecPenConnectionModel
import de.obviza.shared.domain.model.teltetec.connection.TeltetecWritingHandModel
import de.obviza.shared.domain.model.teltetec.training.bundle.TeltetecPenTrainingDataBundle

object TeltetecPenConnectionViewContract {

    /**
     * Members marked internal can only be created inside this module, so outside callers are
     * limited to the public intents. InternalSetInputData is a plain class, so two instances with
     * equal values are never equal.
     */
    sealed class Intent : BaseIntent {
        // INTERNAL INTENTS START
        internal class InternalSetInputData(
            val selectedHand: SelectedHand,
            val writerId: Long?,
        ) : Intent()

        internal data object InternalCollectMessagesData : Intent()
        internal data object InternalCollectPenConnectionState : Intent()
        internal data object InternalCollectPenData : Intent()

        // stops scanning for the pen
        internal data object InternalStopScanForPen : Intent()
        // INTERNAL INTENTS END

        data class LoadAllData(
            val selectedHand: SelectedHand,
            val writerId: Long?,
        ) : Intent()

        // Handle permission request result
        data class PermissionRequestResult(
            val isPermissionGranted: Boolean,
        ) : Intent()

        data class ClickSelectHand(
            val writingHand: TeltetecWritingHandModel,
        ) : Intent()

        data class ClickActionButton(
            val isPermissionGranted: Boolean,
        ) : Intent()

        data object ClickShowPenInfo : Intent()

        // User-initiated intents for the pen connection flow
        data object ClickClose : Intent()
        /**
         * These three answer the finish dialog, whose data is held in
         * State.finishPenConnectionDialogDataBundle.
         */
        data object ClickContinueFinishPenConnectionDialog : Intent()
        data object ClickDismissFinishPenConnectionDialog : Intent()
        data object ClickCancelFinishPenConnectionDialog : Intent()
    }

    sealed class Action : BaseAction {
        // Action for showing messages to the user
        data class ShowMessage(
            val message: MessageInfo,
        ) : Action()

        data object NavigateBack : Action()

        // Action for requesting permissions
        data object RequestPermissions : Action()

        // Action for navigating to the System App Info screen
        class NavigateToSystemAppInfo(
            val bundle: SystemAppInfoDataBundle
        ) : Action()

        /**
         * Like NavigateToSystemAppInfo, this is a plain class: equal bundles do not make two
         * actions equal, and toString omits the bundle.
         */
        class NavigateToTeltetecPenTraining(
            val bundle: TeltetecPenTrainingDataBundle
        ) : Action()
    }

    /**
     * As a data class, updates go through copy() and equality compares every field. The defaults
     * describe the state before input arrives: no hand, no writer id, no pen, no dialog.
     */
    data class State(
        override val loading: Boolean = false,
        // Current state of connecting the Teltetec Pen
        val penConnectionState: PenConnectionStateModel? = null,
        // Connected Teltetec Pen details
        val teltetecPen: TeltetecPenConnectionModel? = null,
        // data for the dialog asking to finish the pen connection flow, null if not shown
        val finishPenConnectionDialogDataBundle: FinishPenFlowComponentDataBundle? = null,
        val initialSelectedHand: SelectedHand? = null,
        val initialWriterId: Long? = null,
    ) : BaseState
}
