/*
 * Animates a bar's progress toward the fraction value divided by maxValue.
 */
package de.obviza.ui.node.reports

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

private suspend fun animateBarProgress(
    maxValue: Long,
    progressAnimation: Animatable<Float, AnimationVector1D>,
    value: Long
) {
    // A zero or negative maximum leaves the bar untouched and avoids dividing by zero; for
    // example, 30 of 120 animates to 0.25.
    if (maxValue > 0) {
        progressAnimation.animateTo(value.toFloat() / maxValue)
    }
}
