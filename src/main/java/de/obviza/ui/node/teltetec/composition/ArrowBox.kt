/*
 * Draws a curved arrow from the top centre of a box to the centre of its content. ArrowBox records
 * the content's centre once it is placed and keeps it in remembered state, and Arrow reads that
 * state. Arrow builds a quadratic Bézier curve toward that point, trims both ends by the given
 * offsets with PathMeasure, and strokes the result. It then adds two short lines that form the
 * head at the trimmed end.
 */
package de.obviza.ui.node.teltetec.composition

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathMeasure
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * Simple box with a single arrow which points to the center of the given content.
 */
@Composable
fun ArrowBox(
    modifier: Modifier = Modifier,
    alignment: Alignment,
    startOffset: Dp = Dimen.zero,
    endOffset: Dp = Dimen.zero,
    strokeWidth: Dp = 2.dp,
    arrowHeadLength: Dp = 10.dp,
    content: @Composable () -> Unit
) {
    Box(modifier = modifier, contentAlignment = alignment) {
        // Holds Offset.Zero until the first placement pass writes the content's centre, so the
        // first frame draws no arrow. Changing the value makes Arrow draw again with the real
        // target.
        var targetOffset by remember { mutableStateOf(Offset.Zero) }
        Box(
            modifier = Modifier.onPlaced { coordinates ->
                targetOffset = Offset(
                    x = coordinates.positionInParent().x + coordinates.size.width / 2,
                    y = coordinates.positionInParent().y + coordinates.size.height / 2,
                )
            }
        ) {
            content()
        }
        // Fills the same outer Box that the content is positioned in, so the target from
        // positionInParent matches the canvas coordinates. It comes after the content, so it is
        // drawn on top of it.
        Arrow(
            modifier = Modifier.fillMaxSize(),
            strokeWidth = strokeWidth,
            arrowHeadLength = arrowHeadLength,
            startOffset = startOffset,
            endOffset = endOffset,
            target = targetOffset,
            color = Phase6Theme.colors.accent,
        )
    }
}

@Composable
private fun Arrow(
    modifier: Modifier,
    strokeWidth: Dp,
    arrowHeadLength: Dp,
    startOffset: Dp,
    endOffset: Dp,
    target: Offset,
    color: Color
) {
    Canvas(modifier = modifier) {
        val canvasWidthPx = size.width
        val canvasHeightPx = size.height
        val strokeWidthPx = strokeWidth.toPx()
        val arrowHeadLengthPx = arrowHeadLength.toPx()
        // Negative offsets are clamped to zero so the trimmed segment never starts before the
        // curve or extends past it.
        val startOffsetPx = startOffset.toPx().coerceAtLeast(0f)
        val endOffsetPx = endOffset.toPx().coerceAtLeast(0f)

        // On a 200x400 canvas the curve starts at (100, 0) and bends toward (120, 320) before
        // reaching the target.
        val startPoint = Offset(0.5f * canvasWidthPx, 0.0f * canvasHeightPx)
        val controlPoint = Offset(0.6f * canvasWidthPx, 0.8f * canvasHeightPx)
        // With the target on the start point the curve has zero length, and before the content is
        // placed the target is still zero, so nothing is drawn.
        if (startPoint == target || target == Offset.Zero) {
            return@Canvas
        }

        val arrowPath = Path().apply {
            moveTo(startPoint.x, startPoint.y)
            quadraticBezierTo(controlPoint.x, controlPoint.y, target.x, target.y)
        }
        val pathMeasure = PathMeasure().apply {
            setPath(arrowPath, false)
        }
        val pathLength = pathMeasure.length
        // With a path length of 300 and an end offset of 20, the drawn segment and the head stop
        // at 280 along the curve.
        val clampedEndOffset = (pathLength - endOffsetPx).coerceAtMost(pathLength)
        val clippedPath = Path()
        pathMeasure.getSegment(startOffsetPx, clampedEndOffset, clippedPath, true)

        drawPath(path = clippedPath, color = color, style = Stroke(width = strokeWidthPx, cap = StrokeCap.Round))

        val endPosition: Offset = pathMeasure.getPosition(clampedEndOffset)
        val tangent: Offset = pathMeasure.getTangent(clampedEndOffset)
        // The tangent points in the direction of travel, and adding π turns it back toward the
        // tail. A tangent of (0, 1) gives π/2 + π = 3π/2, which points up on the y-down canvas.
        val curveEndAngle = atan2(tangent.y, tangent.x) + Math.PI

        val arrowHeadAngleOffset = Math.toRadians(45.0) // Angle offset for arrowheads
        val arrowHeadEndAngle1 = curveEndAngle + arrowHeadAngleOffset
        val arrowHeadEndAngle2 = curveEndAngle - arrowHeadAngleOffset

        // Each barb point lies at the head length from the tip along its angle. With 10 px at 3π/2
        // + π/4, it is offset by about (+7.07, -7.07).
        val arrowHeadOffset1 = Offset(
            x = endPosition.x + arrowHeadLengthPx * cos(arrowHeadEndAngle1).toFloat(),
            y = endPosition.y + arrowHeadLengthPx * sin(arrowHeadEndAngle1).toFloat()
        )
        val arrowHeadOffset2 = Offset(
            x = endPosition.x + arrowHeadLengthPx * cos(arrowHeadEndAngle2).toFloat(),
            y = endPosition.y + arrowHeadLengthPx * sin(arrowHeadEndAngle2).toFloat()
        )

        // Both barbs end at the tip, and round caps join them there into the arrowhead.
        drawLine(
            color = color,
            start = arrowHeadOffset1,
            end = endPosition,
            strokeWidth = strokeWidthPx,
            cap = StrokeCap.Round
        )
        drawLine(
            color = color,
            start = arrowHeadOffset2,
            end = endPosition,
            strokeWidth = strokeWidthPx,
            cap = StrokeCap.Round
        )
    }
}
