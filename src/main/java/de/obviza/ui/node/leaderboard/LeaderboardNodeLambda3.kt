/*
 * Stores every argument of one page call so the composition can run it again later as a (Composer,
 * Int) function. invoke passes the stored values back to LeaderboardNode.pageRestartLambda in
 * declaration order, followed by the composer and flags it receives. changed and changed1 travel
 * with them unaltered. The instance keeps references to the lists, nullable statistics and
 * callbacks it was given.
 */
package de.obviza.ui.node.leaderboard

import androidx.compose.runtime.Composer
import de.obviza.shared.domain.model.leaderboard.LeaderboardSchoolStatisticsModel
import de.obviza.shared.domain.model.leaderboard.LeaderboardUserStatisticsModel

/**
 * Keeps the arguments of a page call and hands them, together with the composer, back to [LeaderboardNode].
 */
class LeaderboardNodeLambda3(
    val node: LeaderboardNode,
    val shouldShowTabs: Boolean,
    val isMySchoolDetailsShow: Boolean,
    val isPersonalStatisticShow: Boolean,
    val shouldShowGeneralStatistics: Boolean,
    val shouldShowSchoolSearchButton: Boolean,
    val isSingleTab: Boolean,
    val schoolStatistics: List<LeaderboardSchoolStatisticsModel>,
    val usersStatistics: List<LeaderboardUserStatisticsModel>,
    val personalStatistics: LeaderboardUserStatisticsModel?,
    val mySchoolStatistics: LeaderboardSchoolStatisticsModel?,
    val onSchoolExpandClick: (LeaderboardSchoolStatisticsModel) -> Unit,
    val onUserExpandClick: (LeaderboardUserStatisticsModel) -> Unit,
    val onRetryAgainClick: () -> Unit,
    val onScrollToBottom: (Int) -> Unit,
    val onPersonalUserStatisticsExpandInvertClick: (LeaderboardUserStatisticsModel) -> Unit,
    val onMySchoolStatisticsExpandInvertClick: (LeaderboardSchoolStatisticsModel) -> Unit,
    val onFindYourSchoolClick: () -> Unit,
    val changed: Int,
    val changed1: Int,
) : (Composer, Int) -> Unit {
    /**
     * Field order must match pageRestartLambda's parameters exactly. Six Booleans sit side by side
     * and several callbacks share a type, so a swap would compile and quietly pass values to the
     * wrong parameters.
     */
    override operator fun invoke(composer: Composer, flags: Int) {
        LeaderboardNode.pageRestartLambda(
            node,
            shouldShowTabs,
            isMySchoolDetailsShow,
            isPersonalStatisticShow,
            shouldShowGeneralStatistics,
            shouldShowSchoolSearchButton,
            isSingleTab,
            schoolStatistics,
            usersStatistics,
            personalStatistics,
            mySchoolStatistics,
            onSchoolExpandClick,
            onUserExpandClick,
            onRetryAgainClick,
            onScrollToBottom,
            onPersonalUserStatisticsExpandInvertClick,
            onMySchoolStatisticsExpandInvertClick,
            onFindYourSchoolClick,
            changed,
            changed1,
            composer,
            flags,
        )
    }
}
