/*
 * Shows the collapsing top bar's statistics area by cross-fading on the loading flag: a shimmer
 * placeholder while loading, then the general statistics with its three click callbacks once
 * loading ends.
 */
package de.obviza.ui.node.leaderboard

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import de.obviza.shared.domain.model.leaderboard.LeaderboardGeneralStatisticsDataModel

internal class CollapsingTopBarLambda(
    private val loading: Boolean,
    private val node: LeaderboardNode,
    private val collapsableTopBarHeight: Dp,
    private val generalStatistics: LeaderboardGeneralStatisticsDataModel?,
    private val onParticipantsCountClick: () -> Unit,
    private val onTotalCardsCountClick: () -> Unit,
    private val onLeaderboardPositionClick: () -> Unit,
) {

    @Composable
    operator fun invoke() {

        // The fade runs each time loading flips. When loading is false and generalStatistics is
        // null, the content is empty, so nothing replaces the shimmer.
        AnimatedContent(
            targetState = loading,
            transitionSpec = { fadeIn() togetherWith fadeOut() },
        ) { result ->
            if (result) {
                node.GeneralStatisticsShimmer(collapsableTopBarHeight)
            } else if (generalStatistics != null) {
                node.GeneralStatistics(
                    generalStatistics,
                    onParticipantsCountClick,
                    onTotalCardsCountClick,
                    onLeaderboardPositionClick,
                )
            }
        }
    }

}
