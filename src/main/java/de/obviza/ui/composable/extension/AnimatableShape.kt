/*
 * Holds one animatable float per corner so each corner radius can animate independently and then
 * be turned into a rounded shape. forEach lets callers start or snap all four animations together,
 * and toRoundedCornerShape reads their current values as pixels and converts them to dp.
 */
package de.obviza.ui.composable.extension

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.Density

internal data class AnimatableShape(
    private val topStart: Animatable<Float, AnimationVector1D>,
    private val topEnd: Animatable<Float, AnimationVector1D>,
    private val bottomStart: Animatable<Float, AnimationVector1D>,
    private val bottomEnd: Animatable<Float, AnimationVector1D>,
) {
    /**
     * Starts all four corners at the same radius.
     */
    constructor(size: Float) : this(
        Animatable(size),
        Animatable(size),
        Animatable(size),
        Animatable(size)
    )

    fun forEach(block: (Animatable<Float, AnimationVector1D>) -> Unit) {
        arrayOf(topStart, topEnd, bottomStart, bottomEnd).forEach { block(it) }
    }

    /**
     * Reads each value at call time, so it must be called again to follow animation progress; with
     * density 2, a value of 16 becomes 8.dp.
     */
    fun toRoundedCornerShape(density: Density): RoundedCornerShape {
        return RoundedCornerShape(
            topStart = with(density) { topStart.value.toDp() },
            topEnd = with(density) { topEnd.value.toDp() },
            bottomStart = with(density) { bottomStart.value.toDp() },
            bottomEnd = with(density) { bottomEnd.value.toDp() }
        )
    }
}
