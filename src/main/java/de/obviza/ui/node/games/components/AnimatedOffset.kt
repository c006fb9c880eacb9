/*
 * Holds a 2D offset as two separate float animations, one per axis. Callers can read x and y while
 * they change, and can either jump to a target at once or animate toward it.
 */
package de.obviza.ui.node.games.components

import androidx.compose.animation.core.Animatable
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

class AnimatedOffset(offset: Offset) {
    private var xAnim = Animatable(offset.x)
    private var yAnim = Animatable(offset.y)

    val x get() = xAnim.value
    val y get() = yAnim.value

    suspend fun snapTo(targetValue: Offset) {
        xAnim.snapTo(targetValue.x)
        yAnim.snapTo(targetValue.y)
    }

    suspend fun animateTo(targetValue: Offset) {
        coroutineScope {
            // Both axes animate in parallel
            val xJob = launch { xAnim.animateTo(targetValue.x) }
            val yJob = launch { yAnim.animateTo(targetValue.y) }

            // Returns only once both axis animations have finished or stopped, so the caller
            // resumes with both axes settled.
            joinAll(xJob, yJob)
        }
    }
}
