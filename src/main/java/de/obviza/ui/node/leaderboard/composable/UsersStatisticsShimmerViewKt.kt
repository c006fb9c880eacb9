@file:JvmName("UsersStatisticsShimmerViewKt")

package de.obviza.ui.node.leaderboard.composable

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import de.obviza.ui.composable.shimmer.ShimmerContainer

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
