/*
 * Builds one leaderboard page for a given animated target state. It unpacks the state's two flags
 * and works out whether exactly one tab header exists. It pulls the user and school lists and the
 * personal and own-school entries out of the optional tab content, then passes all of it with the
 * click callbacks to node.Page.
 */
package de.obviza.ui.node.leaderboard

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import de.obviza.shared.domain.model.leaderboard.LeaderboardSchoolStatisticsModel
import de.obviza.shared.domain.model.leaderboard.LeaderboardStatisticTabContentModel
import de.obviza.shared.domain.model.leaderboard.LeaderboardStatisticTabItemModel
import de.obviza.shared.domain.model.leaderboard.LeaderboardUserStatisticsModel

/**
 * Page shown for each animated target state of the content view; missing tab content falls back to empty lists.
 */
internal class ContentViewPageContent(
    private val tabHeaders: List<LeaderboardStatisticTabItemModel>,
    private val tabContent: LeaderboardStatisticTabContentModel?,
    private val node: LeaderboardNode,
    private val showSchoolSearchButton: Boolean,
    private val noConnection: Boolean,
    private val unknownError: Boolean,
    private val onSchoolStatisticsExpandInvertClick: (LeaderboardSchoolStatisticsModel) -> Unit,
    private val onUserStatisticsExpandInvertClick: (LeaderboardUserStatisticsModel) -> Unit,
    private val onRetryAgainClick: () -> Unit,
    private val onScrollToBottom: (Int) -> Unit,
    private val onPersonalUserStatisticsExpandInvertClick: (LeaderboardUserStatisticsModel) -> Unit,
    private val onMySchoolStatisticsExpandInvertClick: (LeaderboardSchoolStatisticsModel) -> Unit,
    private val onFindYourSchoolClick: () -> Unit,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        targetState: Pair<Boolean, Boolean>,
    ) {
        // Order matters below: targetSecond is Page's first argument, while targetFirst comes
        // after the two error flags.
        val (targetFirst, targetSecond) = targetState

        // Recomputed only when tabHeaders changes. One header gives true; zero or two headers give
        // false.
        val isSingleTab = remember(tabHeaders) {
            tabHeaders.size == 1
        }

        val users = tabContent?.usersStatistics ?: emptyList()
        val schools = tabContent?.schoolsStatistics ?: emptyList()
        // Unlike the lists, these stay null when tabContent is null or lacks them.
        val personalStatistics = tabContent?.personalUserStatistics
        val mySchoolStatistics = tabContent?.mySchoolStatistics

        // All arguments are positional and six of them are Booleans, as are several callbacks
        // sharing a type, so a swapped order would still compile.
        node.Page(
            targetSecond,
            showSchoolSearchButton,
            isSingleTab,
            noConnection,
            unknownError,
            targetFirst,
            schools,
            users,
            personalStatistics,
            mySchoolStatistics,
            onSchoolStatisticsExpandInvertClick,
            onUserStatisticsExpandInvertClick,
            onRetryAgainClick,
            onScrollToBottom,
            onPersonalUserStatisticsExpandInvertClick,
            onMySchoolStatisticsExpandInvertClick,
            onFindYourSchoolClick,
        )
    }

}
