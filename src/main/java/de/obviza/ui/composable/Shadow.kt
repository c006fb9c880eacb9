/*
 * Draws shadows as Compose modifiers on the Android canvas. Each `innerShadow` and `outerShadow`
 * overload turns its corner or offset arguments into a `Shape` and delegates, so only the
 * `Shape`-taking versions draw. The inner shadow paints over the drawn content: it fills the shape
 * in an offscreen layer, then erases an inset, optionally blurred copy of the shape, leaving a
 * band along the edges. The outer shadow paints behind the content. It uses either a plain offset
 * fill or a transparent fill with a platform shadow layer that supplies the blur and offset.
 */
package de.obviza.ui.composable

import android.graphics.BlurMaskFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import de.obviza.ui.theme.Dimen

/**
 * Offsets become start and top padding only, so the band widens on the left and top edges while
 * the right and bottom insets stay zero.
 */
fun Modifier.innerShadow(
    color: Color = Color.Black.copy(alpha = Dimen.defaultShadowAlpha),
    cornersRadius: Dp = Dimen.roundCorner30,
    spread: Dp = 0.dp,
    blur: Dp = 0.dp,
    offsetX: Dp = 2.dp,
    offsetY: Dp = 2.dp
) = innerShadow(
    color = color,
    cornersRadius = cornersRadius,
    spread = spread,
    blur = blur,
    shadowPadding = PaddingValues(
        start = offsetX,
        top = offsetY
    )
)

fun Modifier.innerShadow(
    color: Color = Color.Black.copy(alpha = Dimen.defaultShadowAlpha),
    cornersRadius: Dp = Dimen.roundCorner30,
    spread: Dp = 0.dp,
    blur: Dp = 0.dp,
    shadowPadding: PaddingValues = PaddingValues(horizontal = 0.dp, vertical = 0.dp)
) = innerShadow(
    color = color,
    shape = RoundedCornerShape(CornerSize(cornersRadius)),
    spread = spread,
    blur = blur,
    shadowPadding = shadowPadding
)

fun Modifier.innerShadow(
    color: Color = Color.Black.copy(alpha = Dimen.defaultShadowAlpha),
    shape: Shape,
    spread: Dp = 0.dp,
    blur: Dp = 0.dp,
    shadowPadding: PaddingValues = PaddingValues(horizontal = 0.dp, vertical = 0.dp)
) = drawWithContent {
    // The content is drawn first so the shadow lands on top of it.
    drawContent()

    val rect = Rect(Offset.Zero, size)
    val paint = Paint()
    // Padding is resolved with a fixed left-to-right direction, so start padding always insets the
    // left edge, even in right-to-left layouts.
    val layoutDirection = LayoutDirection.Ltr

    val paddingLeft = shadowPadding.calculateLeftPadding(layoutDirection).toPx()
    val paddingTop = shadowPadding.calculateTopPadding().toPx()
    val paddingRight = shadowPadding.calculateRightPadding(layoutDirection).toPx()
    val paddingBottom = shadowPadding.calculateBottomPadding().toPx()

    // Example at density 1 on a 100×100 px node with start 2, top 2 and spread 4: the hole spans
    // 4..98 on both axes. That leaves a 4 px band at the left and top and a 2 px band at the right
    // and bottom.
    val spreadRect = Rect(
        left = rect.left + paddingLeft + spread.toPx() / 2,
        top = rect.top + paddingTop + spread.toPx() / 2,
        right = rect.right - paddingRight - spread.toPx() / 2,
        bottom = rect.bottom - paddingBottom - spread.toPx() / 2,
    )

    // The offscreen layer keeps the DST_OUT erase below limited to the shadow's own pixels;
    // without it the erase would also cut through the content already drawn.
    with(drawContext.canvas) {
        paint.isAntiAlias = true
        saveLayer(rect, paint)
    }

    paint.color = color

    // Outlines are built at the origin, so each draw is wrapped in a translate and its inverse to
    // leave the transform unchanged.
    with(drawContext.transform) { translate(rect.left, rect.top) }
    drawContext.canvas.drawOutline(
        outline = shape.createOutline(
            size = rect.size,
            layoutDirection = layoutDirection,
            density = this
        ),
        paint = paint
    )
    with(drawContext.transform) { translate(-rect.left, -rect.top) }

    // Remove the inner part

    val frameworkPaint = paint.asFrameworkPaint()

    // DST_OUT removes layer pixels in proportion to the drawn shape's alpha, so a blurred edge
    // fades the band gradually into the hole.
    frameworkPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

    // The blur is attached only for a positive radius; at zero the hole keeps a hard edge.
    if (blur.toPx() > 0) {
        frameworkPaint.maskFilter =
            BlurMaskFilter(blur.toPx(), BlurMaskFilter.Blur.NORMAL)
    }

    paint.color = Color.Black
    with(drawContext.transform) { translate(spreadRect.left, spreadRect.top) }

    drawContext.canvas.drawOutline(
        shape.createOutline(
            size = spreadRect.size,
            layoutDirection,
            this
        ),
        paint = paint
    )
    with(drawContext.transform) {
        translate(-spreadRect.left, -spreadRect.top)
    }

    // Reset Paint
    frameworkPaint.xfermode = null
    frameworkPaint.maskFilter = null

    // Restoring composites the layer, which now holds only the band, over the content.
    drawContext.canvas.restore()
}

fun Modifier.outerShadow(
    color: Color = Color.Black.copy(alpha = Dimen.defaultShadowAlpha),
    cornersRadius: Dp = Dimen.roundCorner50,
    spread: Dp = 0.dp,
    blur: Dp = 0.dp,
    offsetX: Dp = Dimen.shadowPositiveOffset,
    offsetY: Dp = Dimen.shadowPositiveOffset
) = outerShadow(
    color = color,
    shape = RoundedCornerShape(CornerSize(cornersRadius)),
    spread = spread,
    blur = blur,
    offsetX = offsetX,
    offsetY = offsetY
)

fun Modifier.outerShadow(
    color: Color = Color.Black.copy(alpha = Dimen.defaultShadowAlpha),
    shape: Shape,
    spread: Dp = 0.dp,
    blur: Dp = 0.dp,
    offsetX: Dp = Dimen.shadowPositiveOffset,
    offsetY: Dp = Dimen.shadowPositiveOffset,
    // Other names callers give spread and blur.
    spreadRadius: Dp? = null,
    blurRadius: Dp? = null,
) = drawBehind {
    // The radius parameters take precedence over spread and blur when given.
    val spread = spreadRadius ?: spread
    val blur = blurRadius ?: blur
    val transparent = Color.Transparent.toArgb()
    val shadowColor = color.toArgb()

    val canvas = drawContext.canvas
    val paint = Paint()

    // With blur the offset is applied by the shadow layer, otherwise by translating the outline
    val realOffset = when {
        // The fill is transparent, so only the shadow layer shows. The layer applies the offset
        // itself, which is why `realOffset` carries only the spread here.
        blur.toPx() > 0f -> {
            val frameworkPaint = paint.asFrameworkPaint()
            frameworkPaint.color = transparent
            frameworkPaint.setShadowLayer(blur.toPx(), offsetX.toPx(), offsetY.toPx(), shadowColor)
            Offset(-spread.toPx(), -spread.toPx())
        }
        else -> {
            paint.color = color
            // Example at density 1, size 100, offset 2, spread 4 and no blur: the outline is
            // translated by -2 and is 104 wide, covering -2..102.
            Offset(offsetX.toPx() - spread.toPx(), offsetY.toPx() - spread.toPx())
        }
    }

    drawContext.transform.translate(realOffset.x, realOffset.y)

    canvas.drawOutline(
        shape.createOutline(
            Size(size.width + spread.toPx(), size.height + spread.toPx()),
            layoutDirection,
            this
        ),
        paint
    )

    // Undoing the translate leaves the transform as it was before this draw.
    drawContext.transform.translate(-realOffset.x, -realOffset.y)
}

/**
 * Each corner gets its own radius; the other arguments pass through unchanged.
 */
fun Modifier.outerShadow(
    color: Color = Color.Black.copy(alpha = Dimen.defaultShadowAlpha),
    topStartCornerSize: Dp = Dimen.roundCorner15,
    topEndCornerSize: Dp = Dimen.roundCorner15,
    bottomStartCornerSize: Dp = Dimen.roundCorner15,
    bottomEndCornerSize: Dp = Dimen.roundCorner15,
    spread: Dp = 0.dp,
    blur: Dp = 0.dp,
    offsetX: Dp = Dimen.shadowPositiveOffset,
    offsetY: Dp = Dimen.shadowPositiveOffset
) = outerShadow(
    color = color,
    shape = RoundedCornerShape(
        topStart = topStartCornerSize,
        topEnd = topEndCornerSize,
        bottomStart = bottomStartCornerSize,
        bottomEnd = bottomEndCornerSize
    ),
    spread = spread,
    blur = blur,
    offsetX = offsetX,
    offsetY = offsetY
)
