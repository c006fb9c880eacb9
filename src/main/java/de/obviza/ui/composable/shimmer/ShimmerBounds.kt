/*
 * Turns a ShimmerBounds choice into a starting Rect: null for View, Rect.Zero for Custom, and the
 * display size in pixels for Window.
 */
package de.obviza.ui.composable.shimmer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberShimmerBounds(bounds: ShimmerBounds): Rect? {
    val context = LocalContext.current
    val windowMetric = context.resources.displayMetrics
    // Recomputed only when bounds or displayMetrics changes as a key; a 1080×2400 display gives
    // Rect(0, 0, 1080, 2400) for Window.
    return remember(bounds, windowMetric) {
        when (bounds) {
            ShimmerBounds.View -> null

            ShimmerBounds.Custom -> Rect.Zero

            ShimmerBounds.Window -> {
                Rect(
                    left = 0f, top = 0f,
                    right = windowMetric.widthPixels.toFloat(),
                    bottom = windowMetric.heightPixels.toFloat(),
                )
            }
        }
    }
}

sealed class ShimmerBounds {
    data object View : ShimmerBounds()
    data object Window : ShimmerBounds()
    data object Custom : ShimmerBounds()
}
