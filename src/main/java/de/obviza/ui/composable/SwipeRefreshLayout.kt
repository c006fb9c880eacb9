/*
 * Wraps any content in a pull-to-refresh container. One remembered pull state drives both the
 * gesture modifier on the box and the indicator drawn over the content.
 */
package de.obviza.ui.composable

import androidx.compose.foundation.layout.Box
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color

import de.obviza.ui.theme.Phase6Theme

@ExperimentalMaterialApi
@Composable
fun SwipeRefreshPrimary(
    modifier: Modifier = Modifier,
    refreshing: Boolean? = null,
    backgroundColor: Color = Phase6Theme.colors.background,
    contentColor: Color = Phase6Theme.colors.accent,
    onRefresh: () -> Unit,
    // Other names callers give the parameters.
    isRefreshing: Boolean? = null,
    content: @Composable () -> Unit
) {
    // Either parameter may carry the flag. When both are set, refreshing wins: refreshing = false
    // with isRefreshing = true gives false. If neither is set, the call throws.
    val refreshing = refreshing ?: isRefreshing ?: throw IllegalArgumentException("refreshing is required")
    val state = rememberPullRefreshState(refreshing, onRefresh)
    // Clipping keeps the indicator inside the box while it moves down from the top.
    Box(
        modifier.pullRefresh(state).clipToBounds(),
        contentAlignment = Alignment.TopCenter
    ) {
        // Content is emitted first so the indicator draws above it.
        content()

        PullRefreshIndicator(
            refreshing = refreshing,
            state = state,
            backgroundColor = backgroundColor,
            contentColor = contentColor
        )
    }
}
