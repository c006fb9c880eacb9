/*
 * Reads the status and navigation bar insets in pixels and turns them into dp, remembering the
 * result until the pixel value changes.
 */
package de.obviza.ui.composable

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity

@Composable
fun rememberStatusBarHeight(): Float {
    val density = LocalDensity.current
    val statusBarHeightPx = WindowInsets.statusBars.getTop(density)
    // Keyed on pixels: at density 3.0, 72 px gives 24.dp, and .value returns 24f, a dp count, not
    // pixels.
    return remember(statusBarHeightPx) {
        with(density) { statusBarHeightPx.toDp() }
    }.value
}

@Composable
fun rememberNavigationBarHeight(): Float {
    val density = LocalDensity.current
    val navigationBarHeightPx = WindowInsets.navigationBars.getBottom(density)
    return remember(navigationBarHeightPx) {
        with(density) { navigationBarHeightPx.toDp() }
    }.value
}
