/*
 * Turns a drag on the modified element into a single Direction, reported to onSwipe when the drag
 * ends. The drag start point and the current classification are kept in remembered state shared by
 * the drag callbacks. A drag that never moves past the pixel threshold on either axis reports
 * nothing.
 */
package de.obviza.ui.node.games.components

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import de.obviza.shared.domain.model.games.game_2048.Direction

import kotlin.math.abs

@Composable
fun Modifier.detectSwipeGesture(
    threshold: Dp = 50.dp,
    onSwipe: (Direction) -> Unit,
): Modifier {
    // Holds UNKNOWN until the threshold is crossed; onDragEnd uses it to suppress short drags.
    val swipeState = remember { mutableStateOf(Direction.UNKNOWN) }
    // Reset to null at each drag start and set again on the first movement event.
    val startOffset = remember { mutableStateOf<Offset?>(null) }
    val density = LocalDensity.current
    // The dp threshold is converted once per threshold value; for example, 50dp at density 2 gives
    // 100px.
    val thresholdPx = remember(threshold) {
        with(density) { threshold.toPx() }
    }

    val inputModifier = remember<suspend PointerInputScope.() -> Unit>(thresholdPx, onSwipe) {
        {
            detectDragGestures(
                onDragStart = {
                    swipeState.value = Direction.UNKNOWN
                    startOffset.value = null
                },
                onDragEnd = {
                    if (swipeState.value != Direction.UNKNOWN) {
                        onSwipe(swipeState.value)
                    }
                },
                onDrag = { change, _ ->
                    if (startOffset.value == null) {
                        // previousPosition of the first move is the point before any movement, so
                        // later offsets are measured from where the finger went down.
                        startOffset.value = Offset(change.previousPosition.x, change.previousPosition.y)
                    }
                    val dx = change.position.x - startOffset.value!!.x
                    val dy = change.position.y - startOffset.value!!.y

                    if (abs(dx) > thresholdPx || abs(dy) > thresholdPx) {
                        swipeState.value = when {
                            // Equal horizontal and vertical distances fall through to the vertical
                            // branch.
                            abs(dx) > abs(dy) -> {
                                if (dx < 0) Direction.LEFT else Direction.RIGHT
                            }
                            else -> {
                                if (dy < 0) Direction.UP else Direction.DOWN
                            }
                        }
                    }
                },
            )
        }
    }

    return this.pointerInput("swipe", inputModifier)
}
