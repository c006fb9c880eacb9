/*
 * Stores every argument of one content view call so the composition can run it again later as a
 * (Composer, Int) function. invoke forwards the values to LeaderboardNode.contentViewRestartLambda
 * in declaration order, then the composer and the flags it receives. The three changed integers
 * are passed along unaltered. generalStatistics and leaderboardStatistics may be null and are kept
 * as given.
 */
package de.obviza.ui.node.leaderboard

import androidx.compose.runtime.Composer
import de.obviza.shared.domain.model.leaderboard.LeaderboardGeneralStatisticsDataModel
import de.obviza.shared.domain.model.leaderboard.LeaderboardStatisticTabContentModel
import de.obviza.shared.domain.model.leaderboard.LeaderboardStatisticTabItemModel
import de.obviza.shared.domain.model.leaderboard.LeaderboardTab
import de.obviza.shared.domain.model.leaderboard.LeaderboardTimePeriodItemModel

/**
 * Keeps the arguments of a content view call and hands them, together with the composer, back to [LeaderboardNode].
 */
class LeaderboardNodeLambda36(
    val node: LeaderboardNode,
    val shouldShowCollapsingTopBar: Boolean,
    val generalStatistics: LeaderboardGeneralStatisticsDataModel?,
    val leaderboardTabs: List<LeaderboardStatisticTabItemModel>,
    val leaderboardStatistics: LeaderboardStatisticTabContentModel?,
    val selectedTimePeriod: LeaderboardTimePeriodItemModel,
    val selectedStatisticTabHeader: LeaderboardTab,
    val isLoading: Boolean,
    val isEmpty: Boolean,
    val isNoConnection: Boolean,
    val onShareLeaderboardClick: () -> Unit,
    val onSettingsButtonClick: () -> Unit,
    val onTotalCardsCountClick: () -> Unit,
    val onParticipantsCountClick: () -> Unit,
    val onLeaderboardPositionClick: () -> Unit,
    val onBackArrowClick: () -> Unit,
    val onRetryAgainClick: () -> Unit,
    val onFindYourSchoolClick: () -> Unit,
    val onStatisticTabSelected: Function1<*, Unit>,
    val onStatisticTabHeaderClick: Function1<*, Unit>,
    val onTimePeriodTabSelected: Function1<*, Unit>,
    val onTimePeriodTabHeaderClick: Function1<*, Unit>,
    val onSchoolStatisticsExpandInvertClick: Function1<*, Unit>,
    val onUserStatisticsExpandInvertClick: () -> Unit,
    val onScrollToBottom: Function1<*, Unit>,
    val onPersonalUserStatisticsExpandInvertClick: () -> Unit,
    val changed: Int,
    val changed1: Int,
    val changed2: Int,
) : (Composer, Int) -> Unit {
    /**
     * Several callbacks are typed Function1<*, Unit>. The star projection lets this class hold and
     * forward them but not call them, since no argument fits a star-projected parameter.
     */
    override operator fun invoke(composer: Composer, flags: Int) {
        // Arguments are positional: the run of eight () -> Unit callbacks and the adjacent Boolean
        // flags would still compile if reordered. Any change to the fields or this call must keep
        // contentViewRestartLambda's parameter order.
        LeaderboardNode.contentViewRestartLambda(
            node,
            shouldShowCollapsingTopBar,
            generalStatistics,
            leaderboardTabs,
            leaderboardStatistics,
            selectedTimePeriod,
            selectedStatisticTabHeader,
            isLoading,
            isEmpty,
            isNoConnection,
            onShareLeaderboardClick,
            onSettingsButtonClick,
            onTotalCardsCountClick,
            onParticipantsCountClick,
            onLeaderboardPositionClick,
            onBackArrowClick,
            onRetryAgainClick,
            onFindYourSchoolClick,
            onStatisticTabSelected,
            onStatisticTabHeaderClick,
            onTimePeriodTabSelected,
            onTimePeriodTabHeaderClick,
            onSchoolStatisticsExpandInvertClick,
            onUserStatisticsExpandInvertClick,
            onScrollToBottom,
            onPersonalUserStatisticsExpandInvertClick,
            changed,
            changed1,
            changed2,
            composer,
            flags,
        )
    }
}
