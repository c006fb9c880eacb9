/*
 * Drives a float Animatable as an endless linear pulse.
 */
package de.obviza.ui.node.input

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween

internal class InputEditCardNodeCardContentPulse(
    private val loadingAlpha: Animatable<Float, AnimationVector1D>
) {
    /**
     * With an infinite spec, animateTo never completes normally: the value moves from where it is
     * to 1f over 500 ms, then back, and repeats until the calling coroutine is cancelled.
     */
    suspend fun run() {
            // Start pulsing animation
            loadingAlpha.animateTo(
                targetValue = 1f,
                animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = 500, easing = LinearEasing),
                    repeatMode = RepeatMode.Reverse
                )
            )
    }
}
