package de.obviza.ui.composable.shimmer

import androidx.compose.ui.geometry.Rect
import kotlinx.coroutines.flow.MutableStateFlow

class Shimmer(
    internal val theme: ShimmerTheme,
    internal val effect: ShimmerEffect,
    bounds: Rect
) {
    internal val boundsFlow = MutableStateFlow(bounds)

    fun updateBounds(bounds: Rect) {
        boundsFlow.value = bounds
    }

    /**
     * Equality and hash use only theme and effect. Bounds change over time through boundsFlow, so
     * they are left out.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as Shimmer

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
