/*
 * Defines the whole contract of a practice screen in a state, intent and action pattern: one
 * immutable State, a sealed Intent hierarchy for inputs and a sealed Action hierarchy for outputs.
 * Intents carry user clicks and text changes, plus Internal-prefixed requests such as loading,
 * collecting data and playing audio, all in the same hierarchy. State holds the loaded practice
 * data, the input parameters the screen was opened with, and one nullable bundle per dialog or
 * options panel. Actions are a separate channel for navigation, messages and the Bluetooth
 * permission request, so none of them is stored in State.
 */
package de.obviza.shared.presentation.viewmodel.practice.practice

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.common.bundle.PermissionComponentDataBundle
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.PracticeType
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.practice.common.PracticeCommonAddNoteComponentDataBundle
import de.obviza.shared.domain.model.practice.common.PracticeCommonImageOverviewComponentDataBundle
import de.obviza.shared.domain.model.practice.common.PracticeCommonReportContentComponentDataBundle
import de.obviza.shared.domain.model.practice.common.PracticeCommonSubjectModel
import de.obviza.shared.domain.model.practice.practice.PracticeAudioModel
import de.obviza.shared.domain.model.practice.practice.PracticeCardModel
import de.obviza.shared.domain.model.practice.practice.PracticeCardOperation
import de.obviza.shared.domain.model.practice.practice.PracticeCardStatusModel
import de.obviza.shared.domain.model.practice.practice.PracticeMetadataModel
import de.obviza.shared.domain.model.practice.practice.PracticePhaseLegendModel
import de.obviza.shared.domain.model.practice.practice.PracticeSettingsModel
import de.obviza.shared.domain.model.practice.practice.bundle.FinishFirstPracticeComponentBundle
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeMoreOptionDataBundle
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeTeltetecInstructionComponentDataBundle
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeTeltetecTrainingComponentDataBundle
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeTeltetecWrongInputComponentDataBundle
import de.obviza.shared.domain.model.practice.pratice_summary.bundle.PracticeSummaryDataBundle
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle
import de.obviza.shared.domain.model.teltetec.connection.bundle.TeltetecPenConnectionDataBundle
import de.obviza.shared.domain.res.ImageResType

/**
 * Suppresses complexity, parameter-count and member-count rules for the whole object; State alone
 * takes 23 constructor parameters and Intent declares dozens of subclasses.
 */
@Suppress("CyclomaticComplexMethod", "LongParameterList", "TooManyFunctions")
object PracticeViewContract {

    /**
     * Every parameter has a default, so State() is a valid starting value with loading set to true
     * and no card, settings or dialog data; as a data class it is meant to be replaced through
     * copy() and compared by value.
     */
    data class State(
        override val loading: Boolean = true,
        val firstPracticeFinished: Boolean = false,
        val learningDirection: LearningDirection = LearningDirection.BOTH,
        val practiceType: PracticeType = PracticeType.REGULAR,
        val subjectId: String = emptyString(),
        val testId: String? = null,
        val practiceMetadata: PracticeMetadataModel = PracticeMetadataModel(),
        val subjectData: PracticeCommonSubjectModel? = null,
        val practiceCardStatus: PracticeCardStatusModel? = null,
        val practiceSettings: PracticeSettingsModel? = null,
        val currentCard: PracticeCardModel? = null,
        val hasBluetoothPermission: Boolean = false,
        val imageOverviewDialogBundle: PracticeCommonImageOverviewComponentDataBundle? = null,
        val addNoteDialogBundle: PracticeCommonAddNoteComponentDataBundle? = null,
        val reportContentDialogBundle: PracticeCommonReportContentComponentDataBundle? = null,
        val finishFirstPracticeDialogBundle: FinishFirstPracticeComponentBundle? = null,
        val moreOptionBundle: PracticeMoreOptionDataBundle? = null,
        val teltetecWrongInputDialogDataBundleUi: PracticeTeltetecWrongInputComponentDataBundle? = null,
        val teltetecTrainingDialogDataBundleUi: PracticeTeltetecTrainingComponentDataBundle? = null,
        val teltetecInstructionDialogDataBundleUi: PracticeTeltetecInstructionComponentDataBundle? = null,
        val practiceTeltetecPermissionDialogDataBundleUi: PermissionComponentDataBundle? = null,
        val phaseLegendDialogBundle: PhaseLegendDialogBundle? = null,
        val cardDataEmpty: Boolean = false,
    ) : BaseState

    /**
     * Both fields are non-null, so a phase legend bundle cannot exist without the
     * PracticeCardOperation, the same type InternalShowNextCard takes.
     */
    data class PhaseLegendDialogBundle(
        val phaseLegend: PracticePhaseLegendModel,
        val operation: PracticeCardOperation,
    )

    /**
     * Being sealed, any exhaustive when over Intent must list every subclass, so adding one forces
     * each such when to be updated; plain classes here compare by identity, while data objects and
     * data classes compare by value.
     */
    sealed class Intent : BaseIntent {
        /**
         * Holds the same loading fields as InternalLoadCardsData plus testId; selectedCards is a
         * list of card id strings and may be empty.
         */
        class LoadAllData(
            val selectedCards: List<String>,
            val practiceType: PracticeType,
            val subjectId: String,
            val learningDirection: LearningDirection,
            val dueCardsCountRegulaPractice: Int,
            val testId: String?,
            val hasBluetoothPermission: Boolean,
        ) : Intent()

        class InternalLoadCardsData(
            val selectedCards: List<String>,
            val practiceType: PracticeType,
            val subjectId: String,
            val learningDirection: LearningDirection,
            val dueCardsCountRegulaPractice: Int,
            val hasBluetoothPermission: Boolean,
        ) : Intent()

        data object ClickBack : Intent()
        data object ClickClosePractice : Intent()
        data object ClickShowAnswer : Intent()
        data object ClickRetype : Intent()
        /**
         * The isQuestion flag reappears in ClickSaveAddNoteDialog, so the side chosen when opening
         * the note dialog can be passed through to the save.
         */
        class ClickAddNoteOption(val isQuestion: Boolean) : Intent()
        data object ClickShowMoreOption : Intent()
        data object CloseMoreOptions : Intent()
        data object ClickPutToLastPhaseOption : Intent()
        data object ClickAutoPlayAudioOption : Intent()
        data object ClickKeyboard : Intent()
        data object ClickReportCardContentOption : Intent()
        /**
         * Carries the report text entered in the report dialog; an empty string is not excluded by
         * the type.
         */
        class ClickSendCardReportCardDialog(val message: String) : Intent()
        data object ClickCompareAnswer : Intent()
        data object ClickNextCard : Intent()
        data object ClickBackToPreviousCard : Intent()
        class ClickCardImage(val image: ImageResType) : Intent()
        /**
         * Shares its PracticeAudioModel payload type with InternalPlayAudio, so a click can be
         * forwarded as the internal intent with the same model.
         */
        class ClickPlayAudio(val audio: PracticeAudioModel) : Intent()
        class ClickSaveAddNoteDialog(val isQuestion: Boolean, val note: String) : Intent()
        data object ClickDismissAddNoteDialog : Intent()
        data object ClickCancelAddNoteDialog : Intent()
        /**
         * Carries the answer text as a whole String value on each update.
         */
        class OnUserAnswerUpdate(val userAnswer: String) : Intent()

        data object ClickIWasWrong : Intent()
        data object ClickAcceptAsCorrect : Intent()

        data object ClickTeltetecPen : Intent()
        data object InternalShowTeltetecWrongInputDialog : Intent()
        data object ClickDismissTeltetecWrongInputDialog : Intent()
        data object ClickUnderstoodTeltetecWrongInputDialog : Intent()
        /**
         * Carries the checkbox value explicitly rather than a toggle, so one intent covers both
         * setting and clearing the preference; the instruction dialog uses the same shape.
         */
        data class ClickDoNotShowAgainTeltetecWrongInputDialog(val doNotShow: Boolean) : Intent()

        data object ClickConnectTeltetecTrainingDialog : Intent()
        data object HandleTeltetecPenTrainingResult : Intent()
        data object ClickDismissTeltetecTrainingDialog : Intent()

        data object InternalShowTeltetecInstructionsDialog : Intent()
        data object ClickDismissTeltetecInstructionDialog : Intent()
        data object ClickUnderstoodTeltetecInstructionDialog : Intent()
        data class ClickDoNotShowAgainTeltetecInstructionDialog(val doNotShow: Boolean) : Intent()

        data object ClickDismissReportCardDialog : Intent()
        data object ClickCancelReportCardDialog : Intent()

        data object ClickDismissImageOverviewDialog : Intent()

        data object ClickDismissPermissionsDialog : Intent()
        data object ClickCancelPermissionsDialog : Intent()
        data object ClickOpenSystemAppInfoPermissionsDialog : Intent()

        data object ClickCancelFinishFirstPracticeDialog : Intent()
        data object ClickDismissFinishFirstPracticeDialog : Intent()
        data object ClickContinuePracticeFinishFirstPracticeDialog : Intent()
        data object ClickRight : Intent()
        data object ClickWrong : Intent()

        /**
         * Carries only the input parameters, not selectedCards or dueCardsCountRegulaPractice,
         * which travel only with the two load intents.
         */
        class InternalSetInputData(
            val practiceType: PracticeType,
            val learningDirection: LearningDirection,
            val subjectId: String,
            val testId: String?,
            val hasBluetoothPermission: Boolean,
        ) : Intent()

        /**
         * The PracticeCardOperation here is the same type stored in
         * PhaseLegendDialogBundle.operation.
         */
        class InternalShowNextCard(val operation: PracticeCardOperation) : Intent()
        data object InternalCollectMessagesData : Intent()
        data object InternalCollectFirstPracticeStatus : Intent()
        data object InternalCollectPracticeMetadata : Intent()
        data object InternalCollectCardData : Intent()
        data object InternalCollectPracticeCardStatus : Intent()
        data object InternalCollectPracticeSettings : Intent()
        data object InternalCollectAutoPlayAudio : Intent()
        /**
         * Among the collect intents, only this one takes a parameter, the subject id that State
         * also holds in subjectId.
         */
        class InternalCollectSubjectData(val subjectId: String) : Intent()
        class InternalPlayAudio(val audio: PracticeAudioModel) : Intent()
        data object InternalCollectTeltetecSuggestions : Intent()

        // phase legend dialog intents
        data object ClickDismissPhaseLegendDialog : Intent()
        /**
         * Together with the dismiss intent above and the continue intent below, this gives the
         * phase legend dialog three separate outcomes.
         */
        data object ClickPleaseRemindMePhaseLegendDialog : Intent()
        data object ClickContinuePracticePhaseLegendDialog : Intent()

        /**
         * The Boolean carries the permission result; State keeps the same kind of value in
         * hasBluetoothPermission, and Action.RequestBluetoothPermission is the matching outgoing
         * request.
         */
        data class UpdateBluetoothPermissionStatus(
            val isGranted: Boolean,
        ) : Intent()
    }

    /**
     * Four of the six actions carry a payload (a message or a data bundle); NavigateBack and
     * RequestBluetoothPermission carry none.
     */
    sealed class Action : BaseAction {
        data object NavigateBack : Action()
        data class ShowMessage(val message: MessageInfo) : Action()
        /**
         * Takes a PracticeSummaryDataBundle, so all data the summary screen receives must fit into
         * that bundle.
         */
        data class NavigateToPracticeSummary(val bundle: PracticeSummaryDataBundle) : Action()
        data class NavigateToSystemAppInfo(val bundle: SystemAppInfoDataBundle) : Action()
        data object RequestBluetoothPermission : Action()
        /**
         * Carries a TeltetecPenConnectionDataBundle, the only connection-related payload among the
         * actions.
         */
        data class NavigateToTeltetecPenConnection(val bundle: TeltetecPenConnectionDataBundle) : Action()
    }
}
