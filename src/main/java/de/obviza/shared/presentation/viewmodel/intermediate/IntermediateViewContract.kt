package de.obviza.shared.presentation.viewmodel.intermediate

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.activation.bundle.ActivationDataBundle
import de.obviza.shared.domain.model.library.bundle.LibraryDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeDataBundle
import de.obviza.shared.domain.model.reports.bundle.ReportsDataBundle
import de.obviza.shared.domain.model.test_center.bundle.TestCenterDataBundle
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

/**
 * MVI view contract for the Intermediate screen. It provides
 * the state, intents, and actions used by the view model of the Intermediate screen.
 */
@Suppress("MagicNumber")
object IntermediateViewContract {

    /**
     * State class for the Intermediate screen.
     *
     * @property id [String] the id of the subject.
     * @property name [TextRes] the name of the subject.
     * @property dueCards [Int] the number of cards due for the subject.
     * @property inactiveCards [Int] the number of inactive cards for the subject.
     * @property allCards [Int] the number of all cards for the subject.
     * @property lastLearnedDate [TextRes] the last learned date for the subject.
     * @property moreCards [TextRes] the text with the additional parts added to subtitle.
     * @property cover [ImageResType] the image resource of the subject cover.
     * @property isAssessment [Boolean] a flag to determine if the subject is assessment or not.
     * @property libraryUnlocked [Boolean] the state of the library items.
     * @property reportsUnlocked [Boolean] the state of the report items.
     * @property pinUnlocked [Boolean] the state of the pin items.
     */
    data class State(
        override val loading: Boolean = true,
        val id: String = emptyString(),
        val name: TextRes = TextRes.empty,
        val dueCards: Int = 0,
        val inactiveCards: Int = 0,
        val allCards: Int = 0,
        val lastLearnedDate: TextRes? = null,
        val moreCards: TextRes? = null,
        val cover: ImageResType = ImageRes.Empty,
        val isAssessment: Boolean = false,
        val libraryUnlocked: Boolean = false,
        val reportsUnlocked: Boolean = false,
        val pinUnlocked: Boolean = false
    ) : BaseState

    /**
     * Message data for when there is no due card.
     */
    object NoDueCards : MessageInfo(
        null,
        type = MessageInfo.Type.DEFAULT,
        subtitle = TextRes.IntermediateMsgNoDueCardsSubtitle,
        ico = ImageRes.IcoInfo,
    )

    /**
     * Message data for when there is no card for activation.
     */
    object NoCardsForActivation : MessageInfo(
        null,
        type = MessageInfo.Type.DEFAULT,
        subtitle = TextRes.IntermediateMsgNoCardsForActivationSubtitle,
        ico = ImageRes.IcoInfo,
    )

    /**
     * Message data for when the report is locked.
     */
    object ReportLocked : MessageInfo(
        null,
        type = MessageInfo.Type.DEFAULT,
        subtitle = TextRes.IntermediateMsgReportsLockedSubtitle,
        ico = ImageRes.IcoInfo,
    )

    /**
     * A sealed class for the different action types.
     * These types are the possible actions of the Intermediate view.
     */
    sealed class Action : BaseAction {
        /**
         * Action class for navigating to the Library view.
         */
        class NavigateToLibrary(
            val bundle: LibraryDataBundle
        ) : Action()

        /**
         * Action class for navigating to the activation view.
         */
        class NavigateToActivation(
            val bundle: ActivationDataBundle
        ) : Action()

        /**
         * Action class for navigating to the testing/assessment view.
         */
        class NavigateToTestCenter(
            val bundle: TestCenterDataBundle
        ) : Action()

        /**
         * Action class for navigating to the Practice view.
         */
        class NavigateToPractice(
            val bundle: PracticeDataBundle
        ) : Action()

        /**
         * Action class for showing a message.
         */
        class ShowMessage(
            val message: MessageInfo
        ) : Action()

        /**
         * Action class for navigating to the Report view.
         */
        class NavigateToReports(
            val bundle: ReportsDataBundle
        ) : Action()

        /**
         * Action class for navigating back to the previous view.
         */
        object NavigateBack : Action()
    }

    /**
     * A sealed class for the different intent types.
     * Intents are actions performed by the user or automatic processes.
     */
    sealed class Intent : BaseIntent {
        /**
         * Intent for going back.
         */
        object ClickBack : Intent()

        /**
         * Intent for go to Library view.
         */
        object ClickLibrary : Intent()

        /**
         * Intent for go to Activation view.
         */
        object ClickActivation : Intent()

        /**
         * Intent for go to Tests view.
         */
        object ClickTest : Intent()

        /**
         * Intent for go to Report view.
         */
        object ClickReports : Intent()

        /**
         * Intent for go to Practice view.
         */
        object ClickPractice : Intent()

        /**
         * Intent for triggering to show pin dialog.
         */
        object ClickPin : Intent()

        /**
         * Intent for loading all data.
         */
        class LoadAllData(
            val subjectId: String,
            val name: TextRes,
            val dueCardCount: Int,
            val subjectCover: ImageResType
        ) : Intent()

        /**
         * Intent for collecting subject data.
         */
        object InternalCollectSubjectData : Intent()

        /**
         * Internal intent for initializing data when [InternalCollectSubjectData] intent used for collecting data.
         */
        class InternalInputData(
            val subjectId: String,
            val name: TextRes,
            val dueCardCount: Int,
            val subjectCover: ImageResType
        ) : Intent()

        /**
         * Internal intent for collecting lock data related to Library usage.
         */
        object InternalLoadLibraryLockData : Intent()
    }
}
