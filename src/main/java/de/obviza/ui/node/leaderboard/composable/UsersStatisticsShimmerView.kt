/*
 * Draws the loading placeholder for the users leaderboard list: five identical rows inside a
 * ShimmerContainer. Each row is shaped like a real user row, with a rank bar, a round avatar, a
 * name bar and a points bar.
 */
@file:JvmName("UsersStatisticsShimmerViewKt")

package de.obviza.ui.node.leaderboard.composable

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import de.obviza.ui.composable.shimmer.ShimmerContainer
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.Alignment
import de.obviza.ui.composable.shimmer.RectShape
import de.obviza.ui.theme.ComposeDimensions
import de.obviza.ui.theme.Dimen

/**
 * The 72.dp passed to the container matches the fixed height each ShimmerCell sets on itself and
 * the minimum height of real leaderboard rows.
 */
@Composable
fun UsersStatisticsShimmerView(modifier: Modifier = Modifier) {
    // The caller's modifier gets fillMaxSize, so the placeholder always fills its available space.
    ShimmerContainer(
        modifier.fillMaxSize(),
        72.dp,
        content = {
            repeat(5) {
                // The cell count is fixed at five and does not depend on any data.
                ShimmerCell()
            }
        }
    )
}

/** Placeholder of one user row: rank, avatar, name bar and points. */
@Composable
private fun ShimmerCell() {
    // Gutter padding and gutter spacers separate the four parts. Only the name bar has a weight,
    // so it takes whatever width the 24 dp rank, the avatar and the 40 dp points leave.
    Row(
        modifier = Modifier.fillMaxWidth().height(72.dp).padding(horizontal = ComposeDimensions.gutter),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RectShape(width = 24.dp, height = Dimen.shimmerViewHeight)
        Spacer(modifier = Modifier.width(ComposeDimensions.gutter))
        // The avatar placeholder has the same size and circle shape as the real user avatar.
        RectShape(width = Dimen.leaderboardSchoolStatisticsIconSize, height = Dimen.leaderboardSchoolStatisticsIconSize, shape = CircleShape)
        Spacer(modifier = Modifier.width(ComposeDimensions.gutter))
        RectShape(modifier = Modifier.weight(1f), height = Dimen.shimmerViewHeight)
        Spacer(modifier = Modifier.width(ComposeDimensions.gutter))
        RectShape(width = 40.dp, height = Dimen.shimmerViewHeight)
    }
}
