/*
 * Defines the contract for a pen training screen as three nested kinds: an immutable State
 * snapshot, the Intent inputs and the Action outputs. Intents either carry load parameters or are
 * fieldless markers. Actions carry either nothing, a training result bundle or a MessageInfo.
 */
package de.obviza.shared.presentation.viewmodel.teltetec.training

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.enums.SelectedHand
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.practice.practice.bundle.TeltetecTrainingResultDataBundle
import de.obviza.shared.domain.model.teltetec.FinishPenFlowComponentDataBundle
import de.obviza.shared.domain.model.teltetec.training.TeltetecPenTrainingCardDataModel
import de.obviza.shared.domain.model.teltetec.training.TeltetecPenTrainingMetadata
import de.obviza.shared.domain.model.teltetec.training.TeltetecPenTrainingModel

/**
 * The object holds no state of its own and only groups the three kinds under one name.
 */
object TeltetecPenTrainingViewContract {
    /**
     * Defaults describe the screen before any data arrives: loading starts true and teltetecPen and
     * the dialog bundle start null, so the UI must cope with both.
     */
    data class State(
        override val loading: Boolean = true,
        val teltetecPen: TeltetecPenTrainingModel? = null,
        val trainingMetadata: TeltetecPenTrainingMetadata = TeltetecPenTrainingMetadata(),
        val trainingCardData: TeltetecPenTrainingCardDataModel = TeltetecPenTrainingCardDataModel(),
        val finishPenTrainingDialogDataBundle: FinishPenFlowComponentDataBundle? = null
    ) : BaseState

    /**
     * Being sealed, a when over Intent can be checked for exhaustiveness, so a new subclass must
     * be handled wherever such a when exists.
     */
    sealed class Intent : BaseIntent {
        /**
         * LoadAllData and InternalLoadTrainingData carry the same three fields, and writerId may
         * be null in both.
         */
        data class LoadAllData(val penId: String, val selectedHand: SelectedHand, val writerId: Long?) : Intent()
        data class InternalLoadTrainingData(val penId: String, val selectedHand: SelectedHand, val writerId: Long?) : Intent()
        /**
         * Unlike the two load intents, this one carries no penId.
         */
        data class InternalSetInputData(val selectedHand: SelectedHand, val writerId: Long?) : Intent()

        /**
         * Data objects have a single instance with a readable toString, so these markers compare
         * equal by identity.
         */
        data object InternalCollectMessagesData : Intent()
        data object InternalCollectPenData : Intent()
        data object InternalCollectTrainingMetadata : Intent()
        data object InternalCollectTrainingCardData : Intent()
        data object InternalStopScanForPen : Intent()

        /**
         * The Click intents carry no data, so any values they act on must come from State.
         */
        data object ClickClose : Intent()
        data object ClickFinishTraining : Intent()
        data object ClickShowPenInfo : Intent()
        data object ClickNext : Intent()
        data object ClickRepeat : Intent()
        data object ClickRetryTraining : Intent()
        data object ClickDismissFinishPenTrainingDialog : Intent()
        data object ClickCancelFinishPenTrainingDialog : Intent()
        data object ClickContinueFinishPenTrainingDialog : Intent()
    }

    /**
     * Sealed for the same exhaustive when checks as Intent.
     */
    sealed class Action : BaseAction {
        /**
         * Only NavigateBackWithResult carries a TeltetecTrainingResultDataBundle back; NavigateBack
         * carries nothing.
         */
        data object NavigateBack : Action()
        data class NavigateBackWithResult(val bundle: TeltetecTrainingResultDataBundle) : Action()
        /**
         * ShowMessage is the only Action that carries a MessageInfo.
         */
        data class ShowMessage(val message: MessageInfo) : Action()
    }
}
