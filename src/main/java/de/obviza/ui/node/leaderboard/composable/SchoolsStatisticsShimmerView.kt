/*
 * Draws a loading placeholder shaped like a school statistics row. It shows a round icon-sized
 * block, a bar that stretches across the remaining width, and a closing icon-wide block, with a
 * divider along the bottom. Every block is rendered by RectShape inside a ShimmerContainer.
 */
package de.obviza.ui.node.leaderboard.composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.obviza.ui.composable.shimmer.RectShape
import de.obviza.ui.composable.shimmer.ShimmerContainer
import de.obviza.ui.theme.ComposeDimensions
import de.obviza.ui.theme.Dimen

@Composable
fun SchoolsStatisticsShimmerView(modifier: Modifier = Modifier) {
    // fillMaxSize lets the container take all of the space it is given, while height sets it to
    // 72dp.
    ShimmerContainer(
        modifier = modifier.fillMaxSize(),
        height = 72.dp,
    ) { _, _, _ -> Box {
        Row(
            modifier = Modifier
                .padding(vertical = Dimen.contentPadding)
                .padding(horizontal = ComposeDimensions.gutter),
            verticalAlignment = Alignment.CenterVertically
        ) {
            RectShape(
                width = Dimen.leaderboardSchoolStatisticsIconSize,
                height = Dimen.leaderboardSchoolStatisticsIconSize,
                shape = CircleShape
            )
            Spacer(modifier = Modifier.width(ComposeDimensions.gutter))
            // weight 1f gives this bar all width left after both icon blocks and the two gutter
            // spacers.
            RectShape(
                modifier = Modifier.weight(weight = 1f),
                height = Dimen.shimmerViewHeight,
            )
            Spacer(modifier = Modifier.width(ComposeDimensions.gutter))
            RectShape(
                width = Dimen.leaderboardSchoolStatisticsIconSize,
            )
        }
        // Aligned to BottomEnd inside the Box, the divider sits across the bottom of the row,
        // inset by the gutter on both sides.
        Divider(
            modifier = Modifier
                .padding(horizontal = ComposeDimensions.gutter)
                .align(Alignment.BottomEnd),
        )
    } }
}
