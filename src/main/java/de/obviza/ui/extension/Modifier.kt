package de.obviza.ui.extension

import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.coroutineScope

/**
 * The Unit key keeps this handler running for the node's lifetime. The Initial pass sees events
 * before children do, so consuming here hides extra pointers from them.
 */
fun Modifier.disableMultitouch(): Modifier = pointerInput(Unit) {
	// Set up a coroutine scope to keep track of the active pointer
	coroutineScope {
		// -1 means no active pointer. Only the first pressed pointer is tracked, until it lifts.
		var currentId = -1L
		
		awaitPointerEventScope {
			// Loop indefinitely to intercept and handle pointer events
			while (true) {
				// Wait for pointer events in the initial pass
				awaitPointerEvent(pass = PointerEventPass.Initial).changes.forEach { pointerInputChange ->
					
					when {
						// If the current pointer is being pressed and currentId is -1, set it as the current pointer
						pointerInputChange.pressed && currentId == -1L -> currentId = pointerInputChange.id.value
						
						// If the current pointer is being released and currentId is equal to the pointer being released,
						// set currentId to -1 to indicate that there is no active pointer
						!pointerInputChange.pressed && currentId == pointerInputChange.id.value -> currentId = -1L
						
						// If the current pointer is not the active pointer and there is an active pointer,
						// consume the event to prevent it from being processed further
						pointerInputChange.id.value != currentId && currentId != -1L -> pointerInputChange.consume()
						
						else -> Unit
					}
				}
			}
		}
	}
}

/**
 * Dash and gap both use gapPx: a 2.dp gap at density 2 gives 4px dashes with 4px gaps.
 */
fun Modifier.dashedBorder(width: Dp, gap: Dp = 2.dp, color: Color, cornerRadiusDp: Dp): Modifier = composed(
	factory = {
		val density = LocalDensity.current
		val strokeWidthPx = density.run { width.toPx() }
		val gapPx = density.run { gap.toPx() }
		val radiusPx = density.run { cornerRadiusDp.toPx() }
		
		this.then(
			Modifier.drawWithCache {
				onDrawBehind {
					val stroke = Stroke(
						width = strokeWidthPx,
						pathEffect = PathEffect.dashPathEffect(floatArrayOf(gapPx, gapPx), 0f)
					)
					
					// Inset by one stroke width on each side: a 100x40px node with a 4px stroke
					// draws a 92x32px rect at (4,4).
					drawRoundRect(
						color = color,
						topLeft = Offset(strokeWidthPx, strokeWidthPx),
						size = Size(size.width - 2 * strokeWidthPx, size.height - 2 * strokeWidthPx),
						cornerRadius = CornerRadius(radiusPx),
						style = stroke
					)
				}
			}
		)
	}
)
