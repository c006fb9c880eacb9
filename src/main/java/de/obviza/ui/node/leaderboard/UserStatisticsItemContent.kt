package de.obviza.ui.node.leaderboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import de.obviza.shared.domain.model.leaderboard.LeaderboardUserStatisticsModel

// Renders the user statistics entry at the given index of the lazy list.
private class UserStatisticsItemContent(
    private val items: List<Any?>,
    private val node: LeaderboardNode,
    private val onExpandInvertClick: (LeaderboardUserStatisticsModel) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The entry at index must be a LeaderboardUserStatisticsModel; any other type, or null,
        // makes this cast throw.
        val userStatistic = items[index] as LeaderboardUserStatisticsModel
        node.UserStatisticsItem(userStatistic, onExpandInvertClick)
    }
}
