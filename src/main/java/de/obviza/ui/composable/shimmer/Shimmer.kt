/*
 * Groups a shimmer's theme and effect with its bounds, which sit in a MutableStateFlow so
 * collectors see each change made through updateBounds. Item draws a placeholder by passing this
 * shimmer to the shared Item extension.
 */
package de.obviza.ui.composable.shimmer

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import de.obviza.ui.theme.Dimen
import kotlinx.coroutines.flow.MutableStateFlow

class Shimmer(
    internal val theme: ShimmerTheme,
    internal val effect: ShimmerEffect,
    bounds: Rect
) {
    /**
     * Starts at the constructor bounds; a StateFlow ignores a write whose Rect equals the current
     * one.
     */
    internal val boundsFlow = MutableStateFlow(bounds)

    fun updateBounds(bounds: Rect) {
        boundsFlow.value = bounds
    }

    /**
     * A rounded placeholder box in this shimmer, see [de.obviza.ui.extension.Item].
     */
    @Composable
    fun Item(
        modifier: Modifier = Modifier,
        color: Color = Color.Unspecified,
        cornerRadius: Dp = Dimen.roundCorner5,
        radius: Dp? = null,
    ) = de.obviza.ui.extension.Item(this, modifier, color, radius ?: cornerRadius)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as Shimmer

        // Bounds are left out, so shimmers that differ only in bounds are equal and share a hash
        // code.
        if (theme != other.theme) return false
        if (effect != other.effect) return false

        return true
    }

    override fun hashCode(): Int {
        var result = theme.hashCode()
        result = 31 * result + effect.hashCode()
        return result
    }
}
