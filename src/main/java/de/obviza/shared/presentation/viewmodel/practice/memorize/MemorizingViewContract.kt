/*
 * Declares the types for the memorizing screen: one immutable State snapshot, the Intent events,
 * the outgoing Action events, and two ready-made MessageInfo constants. State, Intent and Action
 * implement the shared BaseState, BaseIntent and BaseAction interfaces. Several intents carry the
 * same inputs as one another, such as subject id, learning direction, card ids and practice type,
 * under one or two different names. The file holds no logic, so the order in which intents are
 * sent and how state changes are decided elsewhere.
 */
package de.obviza.shared.presentation.viewmodel.practice.memorize

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.PracticeType
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.practice.common.PracticeCommonAddNoteComponentDataBundle
import de.obviza.shared.domain.model.practice.common.PracticeCommonImageOverviewComponentDataBundle
import de.obviza.shared.domain.model.practice.common.PracticeCommonReportContentComponentDataBundle
import de.obviza.shared.domain.model.practice.common.PracticeCommonSubjectModel
import de.obviza.shared.domain.model.practice.memorizing.MemorizingCardModel
import de.obviza.shared.domain.model.practice.memorizing.MemorizingMetadataModel
import de.obviza.shared.domain.model.practice.memorizing.MemorizingSettingsModel
import de.obviza.shared.domain.model.practice.memorizing.bundle.MemorizingCloseAssessmentComponentDataBundle
import de.obviza.shared.domain.model.practice.memorizing.bundle.MemorizingCloseMemorizingComponentDataBundleBundle
import de.obviza.shared.domain.model.practice.memorizing.bundle.MemorizingMoreOptionDataBundle
import de.obviza.shared.domain.model.practice.practice.PracticeAudioModel
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeDataBundle
import de.obviza.shared.domain.model.practice.pratice_summary.bundle.PracticeSummaryDataBundle
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

/**
 * Only groups the nested types so callers write names such as MemorizingViewContract.State; the
 * object itself holds no state.
 */
object MemorizingViewContract {

    /**
     * Because this is a data class, changes are made with copy, and equality compares all twelve
     * fields. A default State has loading true, a default metadata model, an empty subjectId, and
     * null settings, card and subject data. All six bundle fields also start as null.
     */
    data class State(
        override val loading: Boolean = true,
        val metadata: MemorizingMetadataModel = MemorizingMetadataModel(),
        val memorizingSettings: MemorizingSettingsModel? = null,
        val card: MemorizingCardModel? = null,
        val subjectData: PracticeCommonSubjectModel? = null,
        val subjectId: String = emptyString(),
        val addNoteDialogBundle: PracticeCommonAddNoteComponentDataBundle? = null,
        val closeAssessmentDialogBundle: MemorizingCloseAssessmentComponentDataBundle? = null,
        val closeMemorizingDialogBundle: MemorizingCloseMemorizingComponentDataBundleBundle? = null,
        val reportContentDialogBundle: PracticeCommonReportContentComponentDataBundle? = null,
        val imageOverviewDialogBundle: PracticeCommonImageOverviewComponentDataBundle? = null,
        val moreOptionBundle: MemorizingMoreOptionDataBundle? = null,
    ) : BaseState

    /**
     * Being sealed, every subtype is declared here, so a when over Intent can be exhaustive
     * without an else branch. Only LoadAllData, ClickSendCardReportCardDialog, ClickCardImage and
     * ClickAddNoteOption are public; the rest are internal and cannot be created outside this
     * module.
     */
    sealed class Intent : BaseIntent {

        /**
         * A plain class, not a data class, so two instances with equal fields are still unequal
         * and have no field-based toString.
         */
        class LoadAllData(
            val inputCardIds: List<String>,
            val practiceType: PracticeType,
            val subjectId: String,
            val learningDirection: LearningDirection,
        ) :
            Intent()

        /**
         * Carries the learning direction and subject id, a subset of the fields of LoadAllData.
         */
        internal class InternalSetInputData(
            val learningDirection: LearningDirection,
            val subjectId: String,
        ) : Intent()

        /**
         * Takes the same four values as LoadAllData, with the card id list under the name
         * selectedCardsIds.
         */
        internal class InternalLoadCardData(
            val subjectId: String,
            val selectedCardsIds: List<String>,
            val learningDirection: LearningDirection,
            val practiceType: PracticeType,
        ) : Intent()

        /**
         * Data objects like this one have a single instance, compare equal only to themselves and
         * print their own name in toString.
         */
        internal data object InternalCollectMemorizingSettings : Intent()

        internal data object ClickShowAnswer : Intent()

        internal class InternalPlayAudio(val audio: PracticeAudioModel) : Intent()

        internal data object ClickAddToPractice : Intent()

        internal data object InternalAddCardForPractice : Intent()

        internal data object InternalCollectCardData : Intent()

        internal data object ClickCloseMemorizing : Intent()

        internal data object ClickCancelReportCardDialog : Intent()

        /**
         * The report text comes in as a raw String; nothing in this type checks it for blank or
         * length.
         */
        class ClickSendCardReportCardDialog(val message: String) : Intent()

        internal data object ClickDismissReportCardDialog : Intent()

        internal data object ClickCancelAddNoteDialog : Intent()

        /**
         * isQuestion appears here and in ClickAddNoteOption, pairing the note text with the same
         * flag.
         */
        internal class ClickSaveAddNoteDialog(val isQuestion: Boolean, val note: String) : Intent()

        internal data object ClickDismissAddNoteDialog : Intent()

        internal data object ClickSkipMemorizingDialog : Intent()

        internal data object ClickPracticeNowAssessmentDialog : Intent()

        internal data object ClickCancelAssessmentDialog : Intent()

        internal data object ClickCancelMemorizingDialog : Intent()

        internal data object ClickDismissAssessmentDialog : Intent()

        internal data object ClickDismissMemorizingDialog : Intent()

        internal data object ClickReject : Intent()

        internal data object ClickNextCard : Intent()

        internal data object ClickAutoPlayAudioOption : Intent()

        internal data object InternalCollectAutoPlayAudio : Intent()

        internal data object ClickShowMoreOption : Intent()

        internal data object CloseMoreOptions : Intent()

        internal data object ClickReportCardContentOption : Intent()

        internal data object ClickBack : Intent()

        internal data object ClickDismissImageOverviewDialog : Intent()

        /**
         * Public and holding an ImageResType, which also matches the type of the ico values used
         * by the message objects below.
         */
        class ClickCardImage(val image: ImageResType) : Intent()

        class ClickAddNoteOption(val isQuestion: Boolean) : Intent()

        internal data object InternalShowNextCard : Intent()

        /**
         * Carries the same PracticeAudioModel payload as InternalPlayAudio, differing only in the
         * class used.
         */
        internal class ClickPlayAudio(val audio: PracticeAudioModel) : Intent()

        internal class InternalCollectSubjectData(val subjectId: String) : Intent()

        internal data object InternalFinishMemorizing : Intent()

        internal data object InternalCollectMetadata : Intent()
    }

    /**
     * Sealed with all four subtypes public, so code outside the module can match every Action
     * exhaustively.
     */
    sealed class Action : BaseAction {

        class NavigateToPractice(val bundle: PracticeDataBundle) : Action()

        class NavigateToPracticeSummary(val bundle: PracticeSummaryDataBundle) : Action()

        data object NavigateBack : Action()

        class ShowMessage(val message: MessageInfo) : Action()
    }

    /**
     * A singleton, so every use shares one MessageInfo instance built from the given resources,
     * checked icon and SUCCESS type.
     */
    object ReportCardSentMessage : MessageInfo(
        TextRes.PracticeMsgReportCardSentTitle,
        TextRes.PracticeMsgReportCardSentSubtitle,
        ico = ImageRes.IcoChecked,
        type = MessageInfo.Type.SUCCESS,
    )

    /**
     * Passes null in the first position, where ReportCardSentMessage passes its title resource,
     * and uses the info icon with DEFAULT type.
     */
    object NoInternetConnectionMessage : MessageInfo(
        null,
        TextRes.CommonMsgNoInternetConnectionSubtitle,
        ico = ImageRes.IcoInfo,
        type = MessageInfo.Type.DEFAULT,
    )
}
