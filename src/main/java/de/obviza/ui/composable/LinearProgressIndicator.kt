package de.obviza.ui.composable

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.progressSemantics
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.ZeroCornerSize
import androidx.compose.material.ProgressIndicatorDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import de.obviza.ui.theme.Phase6Theme

private val LinearIndicatorHeight = ProgressIndicatorDefaults.StrokeWidth
private val LinearIndicatorWidth = 240.dp

/**
 * A linear progress indicator that represents progress by drawing a horizontal line. This version
 * of [LinearProgressIndicator] draws a single line which represents progress from `0` to `1`.
 *
 * It is also possible to provide a background color for the indicator.
 *
 * @param progress the progress of this linear progress indicator where 0.0 represents no
 *   progress and 1 represents full progress
 * @param modifier the [Modifier] to be applied to the progress indicator line
 * @param color color of the progress indicator line
 * @param backgroundColor color to fill the track behind indicator line
 */
@Composable
fun LinearProgressIndicator(
    progress: Float,
    modifier: Modifier = Modifier,
    color: Color = Phase6Theme.colors.accent,
    backgroundColor: Color = Phase6Theme.colors.foreground,
    cornerSize: CornerSize = ZeroCornerSize
) {
    // Clamps so out-of-range input never draws past the track; 1.5 draws as full and -0.2 as
    // empty.
    val coercedProgress = remember(progress) { progress.coerceIn(0f, 1f) }
    val density = LocalDensity.current
    // The caller's modifier comes first, so its size constraints bound the 240 dp default set
    // later.
    Canvas(
        modifier
            .clip(shape = RoundedCornerShape(cornerSize))
            .progressSemantics(coercedProgress)
            .size(LinearIndicatorWidth, LinearIndicatorHeight)
    ) {
        // The bar's stroke matches the canvas height, so it fills the indicator vertically.
        val strokeWidth = size.height
        // The full-width background is drawn first so the progress bar paints over it.
        drawLinearIndicatorBackground(backgroundColor, cornerSize, strokeWidth, density)
        drawLinearIndicator(0f, coercedProgress, color, strokeWidth, cornerSize, density)
    }
}

/**
 * Draw a line for progress indication in the provided color and background.
 */
private fun DrawScope.drawLinearIndicatorBackground(
    color: Color,
    cornerSize: CornerSize,
    strokeWidth: Float,
    density: Density
) = drawLinearIndicator(0f, 1f, color, strokeWidth, cornerSize, density)

/**
 * Draw a line for progress indication in the provided color.
 */
private fun DrawScope.drawLinearIndicator(
    startFraction: Float,
    endFraction: Float,
    color: Color,
    strokeWidth: Float,
    cornerSize: CornerSize,
    density: Density
) {
    val width = size.width
    val height = size.height
    val yOffset = height / 2

    val isLtr = layoutDirection == LayoutDirection.Ltr
    // In RTL the bar is mirrored. With width 100 and fractions 0 to 0.3, LTR spans 0 to 30 and RTL
    // spans 70 to 100.
    val barStart = (if (isLtr) startFraction else 1f - endFraction) * width
    val barEnd = (if (isLtr) endFraction else 1f - startFraction) * width

    val barSize = Size(barEnd - barStart, strokeWidth)
    // The radius is taken from the bar's own size, so percent corners scale with the filled part.
    val cornerRadius = CornerRadius(cornerSize.toPx(barSize, density))

    // The top offset works out to zero, so the bar starts at the canvas top.
    drawRoundRect(color, Offset(barStart, yOffset - yOffset), barSize, cornerRadius)
}
