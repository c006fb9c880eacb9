/*
 * Extensions on the Compose Modifier that block pointer input while letting vertical motion
 * through, draw content grayscale at reduced opacity, handle taps with a pressed-alpha effect,
 * clip rounded corners, report a touch while the keyboard is open, and paint list item
 * backgrounds. The tap extension keeps a pressed flag in remembered state that its gesture handler
 * writes and its alpha reads, so each recomposition shows the current press.
 */
package de.obviza.ui.composable.extension

import android.view.MotionEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.unit.Dp
import de.obviza.ui.composable.Keyboard
import de.obviza.ui.composable.keyboardAsState
import de.obviza.ui.theme.Dimen

/**
 * When disabled, a pointer handler keyed on Unit is installed once and never restarted; otherwise
 * the receiver is returned unchanged. Reading events in the Initial pass lets this consume them
 * before child elements see them.
 */
fun Modifier.gesturesDisabled(disabled: Boolean = true) : Modifier {
    if (disabled) {
        return pointerInput(Unit) {
            awaitPointerEventScope {
                while (true) {
                    // consume all pointer events in the initial pass,
                    // except vertical movement, so that vertical scrolling still works
                    val event = awaitPointerEvent(PointerEventPass.Initial)
                    // Only Move, Scroll or Release events with a change in y are let through;
                    // presses are always consumed. For example, a move from y=100 to y=120 passes,
                    // while a purely horizontal move with y unchanged is consumed.
                    if (
                        (event.type == PointerEventType.Move
                                || event.type == PointerEventType.Scroll
                                || event.type == PointerEventType.Release
                                ) &&
                        event.changes.any { it.position.y != it.previousPosition.y }
                    ) {
                        // Skipping leaves every change of this event unconsumed, including any
                        // horizontal part of the same movement.
                        continue
                    }
                    for (change in event.changes) {
                        change.consume()
                    }
                }
            }
        }
    } else  {
        return this
    }
}

/**
 * The draw block is remembered without keys, so it is built once for this call site and then
 * reused on each redraw.
 */
@Composable
fun Modifier.applyBWFilter(): Modifier {
    /*
     * The filter is applied every time the content is redrawn, therefore the
     * draw block is remembered once here
     */
    val filterDraw: ContentDrawScope.() -> Unit = remember {
        {
            val canvas = drawContext.canvas
            val composePaint = Paint().apply {
                this.colorFilter = ColorFilter.colorMatrix(
                    ColorMatrix().apply {
                        // Saturation 0 maps every color to gray.
                        setToSaturation(0f) // Removes all color information from the content drawn
                    },
                )
            }
            val rect = this.size.toRect()

            /*
             * Save the canvas state into a new layer that is composited with the filter paint
             */
            composePaint.alpha = 0.3f
            // The layer is composited with the paint when restored, so the content ends up
            // grayscale and at 30% opacity.
            canvas.saveLayer(rect, composePaint)

            /*
             * Render the content into the filtered layer
             */
            drawContent()

            /*
             * Restore the previous canvas layer
             */
            canvas.restore()
        }
    }

    return this.drawWithContent(filterDraw)
}

/**
 * When disabled, the receiver is returned as is, with no tap handling and no alpha change. The
 * composed block gives each use site its own pressed state.
 */
fun Modifier.clickable(
    pressedAlpha: Float = 0.6f,
    enabled: Boolean = true,
    onClick: () -> Unit,
): Modifier {
    if (!enabled) return this
    return composed {
        // Set true on press and false after release or cancel. It selects the alpha, for example
        // 0.6 while held and 1 otherwise.
        val isPressed = remember { mutableStateOf(false) }
        val alpha = when (isPressed.value) {
            true -> pressedAlpha
            false -> 1f
        }

        // The handler is keyed on onClick, and so is pointerInput, so a new onClick restarts tap
        // detection.
        val tapHandler: suspend PointerInputScope.() -> Unit = remember(onClick) {
            {
                detectTapGestures(
                    onPress = {
                        isPressed.value = true
                        tryAwaitRelease()
                        isPressed.value = false
                    },
                    onTap = { onClick() },
                )
            }
        }

        this.pointerInput(onClick, tapHandler).alpha(alpha)
    }
}

/**
 * Uses one radius for all four corners.
 */
fun Modifier.clipRounded(radius: Dp = Dimen.roundCorner15): Modifier = this.clip(RoundedCornerShape(radius))

/** Clips with one radius for both top corners and one for both bottom corners. */
fun Modifier.clipRounded(topCorner: Dp, bottomCorner: Dp): Modifier =
    clipRounded(topCorner, topCorner, bottomCorner, bottomCorner)

/**
 * Each corner can be set on its own; any omitted corner uses the default radius.
 */
fun Modifier.clipRounded(
    topStartCornerRadius: Dp = Dimen.roundCorner15,
    topEndCornerRadius: Dp = Dimen.roundCorner15,
    bottomStartCornerRadius: Dp = Dimen.roundCorner15,
    bottomEndCornerRadius: Dp = Dimen.roundCorner15,
) : Modifier= this.clip(RoundedCornerShape(
    topStart = topStartCornerRadius,
    topEnd = topEndCornerRadius,
    bottomStart = bottomStartCornerRadius,
    bottomEnd = bottomEndCornerRadius
))

/**
 * The handler acts only on ACTION_DOWN while the keyboard state is Opened. The transparent
 * background is chained after composed, onto the returned modifier.
 */
@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.resignKeyboardOnTap(onClick: () -> Unit): Modifier = composed {
    val keyboard = keyboardAsState()
    val onTouch: (MotionEvent) -> Boolean = remember(
        keyboard, onClick,
    ) {
        { motionEvent: MotionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN && keyboard.value == Keyboard.Opened) {
                onClick()
            }
            // Returning false leaves the touch unconsumed, so other handlers still receive it.
            false
        }
    }
    this.pointerInteropFilter(onTouchEvent = onTouch)
}.background(Color.Transparent)

/**
 * The foreground background of one item in a list drawn as a single card: the last item gets the
 * rounded bottom corners.
 */
@Composable
fun Modifier.bottomRoundedItemBackground(items: List<*>, index: Int): Modifier {
    // Only the last index gets rounded bottom corners; with 3 items, index 2 is rounded. For an
    // empty list lastIndex is -1, so no index matches.
    val bottom = if (index == items.lastIndex) Dimen.roundCorner15 else Dimen.zero
    return this.background(
        de.obviza.ui.theme.Phase6Theme.colors.foreground,
        RoundedCornerShape(bottomStart = bottom, bottomEnd = bottom),
    )
}
