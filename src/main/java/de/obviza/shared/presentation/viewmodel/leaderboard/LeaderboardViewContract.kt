package de.obviza.shared.presentation.viewmodel.leaderboard

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.leaderboard.LeaderboardGeneralStatisticsDataModel
import de.obviza.shared.domain.model.leaderboard.LeaderboardSchoolStatisticsModel
import de.obviza.shared.domain.model.leaderboard.LeaderboardStatisticTabContentModel
import de.obviza.shared.domain.model.leaderboard.LeaderboardStatisticTabItemModel
import de.obviza.shared.domain.model.leaderboard.LeaderboardTab
import de.obviza.shared.domain.model.leaderboard.LeaderboardTimePeriodItemModel
import de.obviza.shared.domain.model.leaderboard.LeaderboardUserStatisticsModel
import de.obviza.shared.domain.model.leaderboard.bundle.LeaderboardSchoolSearchDataBundle
import de.obviza.shared.domain.model.leaderboard.bundle.LeaderboardShareComponentDataBundle
import de.obviza.shared.domain.model.leaderboard.bundle.LeaderboardWelcomeComponentDataBundle
import de.obviza.shared.domain.model.message.MessageInfo

/**
 * Leaderboard view contract - an MVI data holder class.
 * It holds the state, intents and actions of the leaderboard screen.
 */
class LeaderboardViewContract {

    /**
     * Leaderboard mvi state.
     *
     * @property loading Whether the leaderboard is in a loading state.
     * @property generalStatistics Leaderboard general statistics info data.
     * @property tabHeaders Leaderboard statistics tabs data.
     * @property tabContent Leaderboard statistics list items data.
     * @property timePeriod Leaderboard selected time period data.
     * @property activeStatisticsTab Leaderboard active statistics tab.
     * @property noConnectionError Leaderboard ui flag for no connection error view.
     * @property unknownError Leaderboard ui flag for unknown error view.
     * @property showSchoolSearchButton Leaderboard school find ui show button flag.
     * @property isUserParent Whether the user is a parent.
     * @property leaderboardWelcomeDialogBundle Leaderboard welcome dialog bundle.
     * @property shareDialogBundle Leaderboard school share dialog bundle.
     */
    data class State constructor(
        override val loading: Boolean = true,
        val generalStatistics: LeaderboardGeneralStatisticsDataModel? = null,
        val tabHeaders: List<LeaderboardStatisticTabItemModel> = listOf(),
        val tabContent: LeaderboardStatisticTabContentModel? = null,
        val timePeriod: LeaderboardTimePeriodItemModel? = null,
        val activeStatisticsTab: LeaderboardTab = LeaderboardTab.ALL_USERS,
        val unknownError: Boolean = false,
        val noConnectionError: Boolean = false,
        val showSchoolSearchButton: Boolean = false,
        val isUserParent: Boolean = false,
        val leaderboardWelcomeDialogBundle: LeaderboardWelcomeComponentDataBundle? = null,
        val shareDialogBundle: LeaderboardShareComponentDataBundle? = null,
        val isStatisticsLoading: Boolean = false,
        val isStatisticsLoaded: Boolean = false,
    ) : BaseState

    /**
     * Leaderboard mvi action.
     */
    sealed class Action : BaseAction {
        /**
         * Action that triggers navigation to the previous screen.
         */
        data object NavigateBack : Action()

        /**
         * Action that displays a message to the user.
         *
         * @param message The message to display.
         */
        class ShowMessage(val message: MessageInfo) : Action()

        /**
         * Action that triggers navigation to the leaderboard school search screen.
         *
         * @param bundle Data bundle for navigation to school search.
         */
        class NavigateToSchoolSearch(val bundle: LeaderboardSchoolSearchDataBundle) : Action()

        /**
         * Action that triggers navigation to the share screen.
         *
         * @param bundle Data bundle for navigation to share.
         */
        class NavigateToShare(val bundle: DeeplinkShareShortLinkDataBundle) : Action()
    }

    /**
     * Leaderboard mvi intent.
     */
    sealed class Intent : BaseIntent {
        /**
         * Intent that loads all relevant data in leaderboard page.
         *
         * @property initialTab Leaderboard initial tab.
         * @property schoolId Leaderboard school id.
         * @property schoolName Leaderboard school name.
         * @property referralId Leaderboard referral id.
         */
        data class LoadAllData(
            val initialTab: LeaderboardTab,
            val schoolId: Int?,
            val schoolName: String?,
            val referralId: Int?,
        ) : Intent()

        /**
         * Intent that loads leaderboard statistics page according to a specified position.
         *
         * @property position Leaderboard statistics page position.
         */
        class LoadStatisticsPage(val position: Int) : Intent()

        /**
         * Internal intent that loads initial statistics page.
         *
         * @property initialTab Leaderboard initial tab.
         */
        data class InternalLoadInitialStatisticsPage(val initialTab: LeaderboardTab) : Intent()

        /**
         * Click intent that performs actions when the current statistics tab is changed
         * by tapping tab in the tabs bar.
         *
         * @property tab Leaderboard statistics tab.
         */
        data class ClickStatisticsTab(val tab: LeaderboardTab) : Intent()

        /**
         * Intent that handles school invite.
         *
         * @param schoolId School id of the invite.
         * @param schoolName School name of the invite.
         * @param referralId Referral id of the invite.
         */
        data class InternalHandleSchoolInvite(
            val schoolId: Int?,
            val schoolName: String?,
            val referralId: Int?,
        ) : Intent()

        /**
         * Internal intent that loads the statistics tabs.
         */
        data object InternalLoadStatisticsTabs : Intent()

        /**
         * Internal intent that collects the current statistics list.
         */
        data object InternalCollectStatisticsList : Intent()

        /**
         * Internal intent that collects statistics tab headers.
         */
        data object InternalCollectStatisticsTabs : Intent()

        /**
         * Internal intent that collects statistics general information.
         */
        data object InternalCollectGeneralStatistics : Intent()

        /**
         * Click intent that selects previous leaderboard time period.
         */
        data object ClickSelectPreviousTimePeriod : Intent()

        /**
         * Click intent that selects next leaderboard time period.
         */
        data object ClickSelectNextTimePeriod : Intent()

        /**
         * Internal intent that collects the current leaderboard time period.
         */
        data object InternalCollectTimePeriod : Intent()

        /**
         * Click intent that performs the click action on the school search button.
         */
        data object ClickFindYourSchool : Intent()

        /**
         * Click intent that toggles "my school" statistics tables details' state.
         *
         * @property schoolStatistics Leaderboard amount of a certain statistics information regarding my school.
         */
        data class ClickInvertMySchoolStatisticsDetails(
            val schoolStatistics: LeaderboardSchoolStatisticsModel,
        ) : Intent()

        /**
         * Click intent that toggles school all schools statistics tables details' state.
         *
         * @property schoolStatistics Leaderboard amount of a certain statistics information
         * regarding "all schools".
         */
        data class ClickInvertSchoolStatisticsDetails(
            val schoolStatistics: LeaderboardSchoolStatisticsModel,
        ) : Intent()

        /**
         * Click intent that toggles "personal user" statistics tables' details state.
         *
         * @property userStatistics Leaderboard amount of a certain statistics information regarding "personal user".
         */
        data class ClickInvertPersonalUserStatisticsDetails(
            val userStatistics: LeaderboardUserStatisticsModel,
        ) : Intent()

        /**
         * Click intent that toggles all users statistics tables details' state.
         *
         * @property userStatistics Leaderboard amount of a certain statistics list information of "all users".
         */
        data class ClickInvertUserStatisticsDetails(
            val userStatistics: LeaderboardUserStatisticsModel,
        ) : Intent()

        /**
         * Click intent that handles leaderboard position icon click.
         */
        data object ClickLeaderboardPosition : Intent()

        /**
         * Click intent that navigates back to the previous page.
         */
        data object ClickBack : Intent()

        /**
         * Click intent that navigates to share wizard page.
         */
        data object ClickShare : Intent()

        /**
         * Click intent that shows/hides share wizard dialog.
         */
        data object ClickShareDialog : Intent()

        /**
         * Click intent that enables/disables leaderboard welcome dialog.
         *
         * @property enabled Leaderboard welcome dialog flag.
         */
        data class ClickShowUserNameEnabledWelcomeDialog(val enabled: Boolean) : Intent()

        /**
         * Click intent that cancels leaderboard share dialog.
         */
        data object ClickCancelShareDialog : Intent()

        /**
         * Click intent that dismisses leaderboard share dialog.
         */
        data object ClickDismissShareDialog : Intent()

        /**
         * Click intent that dismisses leaderboard welcome dialog.
         */
        data object ClickDismissWelcomeDialog : Intent()

        /**
         * Click intent that confirms leaderboard welcome dialog.
         */
        data object ClickUnderstoodWelcomeDialog : Intent()

        /**
         * Internal intent that shows/hides welcome dialog.
         *
         * @property showAlways Leaderboard welcome dialog flag.
         */
        data class InternalShowWelcomeDialog(val showAlways: Boolean) : Intent()

        /**
         * Internal intent that fetches the show welcome dialog setting.
         *
         * @property schoolId Leaderboard school id.
         */
        data class InternalGetShowWelcomeEnabled(val schoolId: Int?) : Intent()

        /**
         * Click intent that handles leaderboard info icon click.
         */
        data object ClickInfo : Intent()

        /**
         * Click intent that redirects to the school participants page.
         */
        data object ClickParticipantsCount : Intent()

        /**
         * Click intent that redirects to the school total cards page.
         */
        data object ClickTotalCardsCount : Intent()

        /**
         * Retry intent that executes initialize load actions.
         */
        data object ClickRetryLoad : Intent()

        /**
         * Internal intent that loads is user parent stored value.
         */
        data object InternalLoadIsUserParent : Intent()
    }
}
