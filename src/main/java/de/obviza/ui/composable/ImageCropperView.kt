package de.obviza.ui.composable

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.center
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.ScaleFactor
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.times
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.toSize

import de.obviza.ui.theme.Phase6Theme

/**
 * ImageCropperView is a Jetpack Compose UI component that allows users to interactively
 * view and manipulate a cropping frame over an image. It supports rotating the image,
 * and resizing and moving the visor (crop area). The visor position and size are kept within
 * the image bounds, and the cropping region is mapped back to image coordinates for
 * external use.
 *
 * ## Best Practices
 * - Always provide a valid [painter] and ensure [minVisorSize] is large enough for targeted device density.
 * - Use [onVisorRectChange] to always get the output cropping rect in image coordinates.
 * - Stylize the edges of the visor using [frameColor] and [frameStrokeWidth].
 * - Use any type of cornerRadius for visor using [cornerRadius].
 *
 * @param modifier Modifier to be applied to the component.
 * @param painter Painter used to render the image.
 * @param visorSize The size of the visor overlay (crop area) in Dp.
 * @param minVisorSize The minimum size (in Dp) for the crop area.
 * @param frameColor The color of the crop frame.
 * @param frameStrokeWidth The stroke width of the crop frame in Dp.
 * @param cornerRadius The corner radius of the crop frame in Dp.
 * @param tintColor The color used to dim the background outside the crop area.
 * @param rotation The rotation (in degrees) applied to the image.
 * @param onVisorRectChange Callback invoked when the visor (crop) area changes, in image coordinates.
 */

@Composable
fun ImageCropperView(
    modifier: Modifier = Modifier,
    painter: Painter,
    visorSize: Dp,
    minVisorSize: Dp,
    frameColor: Color,
    frameStrokeWidth: Dp,
    cornerRadius: Dp,
    tintColor: Color = Phase6Theme.colors.foreground.copy(alpha = 0.85f),
    rotation: Float = 0f,
    onVisorRectChange: (rect: Rect) -> Unit,
) {
    Box(
        modifier = modifier
            .clip(shape = RectangleShape)
            .defaultMinSize(
                minWidth = minVisorSize,
                minHeight = minVisorSize,
            ),
        contentAlignment = Alignment.Center
    ) {
        // for later calculations
        val intrinsicSize = painter.intrinsicSize

        // local composable properties
        val contentScale = ContentScale.Fit
        var canvasSize by remember { mutableStateOf(Size.Zero) }
        val imageSize = remember(intrinsicSize, rotation) {
            if (intrinsicSize != Size.Unspecified) {
                // Only multiples of 180 degrees keep the intrinsic orientation; any other value
                // swaps width and height. For example, 270 / 90 = 3 and 3 % 2 = 1, so the image is
                // treated as sideways.
                if ((rotation / 90) % 2 == 0f) {
                    // regular rotation (0, 180) - keep the same
                    intrinsicSize
                } else Size(intrinsicSize.height, intrinsicSize.width)
            } else Size.Zero
        }
        val scaleFactor = remember(imageSize, canvasSize) {
            // An unspecified intrinsic size gives Size.Zero here, and an identity scale is used
            // instead of fitting a zero-sized image.
            if (imageSize != Size.Zero) {
                contentScale.computeScaleFactor(imageSize, canvasSize)
            } else ScaleFactor(1.0f, 1f)
        }
        val scaledImageSize = remember(imageSize, scaleFactor) {
            imageSize * scaleFactor
        }

        // Scale applied to the image when it is rotated sideways
        val requiredScale = remember(rotation, scaledImageSize, canvasSize) {
            // The result scales the rotated image layer. For example, with a scaled image of
            // 300x200 and a canvas of 300x400, sideScale is 0.667, which is raised to 400/300...
            // rather 300/400 = 0.75, so the result is 0.75.
            if ((rotation / 90) % 2 != 0f && canvasSize.minDimension > 0f && scaledImageSize.minDimension > 0f) {
                // sideways rotation - needs adjustment
                val sideScale = scaledImageSize.height / scaledImageSize.width
                if (scaledImageSize.height > scaledImageSize.width) {
                    sideScale.coerceAtMost(canvasSize.height / canvasSize.width)
                } else {
                    sideScale.coerceAtLeast(canvasSize.width / canvasSize.height)
                }
            } else 1f
        }
        // Scale and rotation animate with the same 200 ms linear tween, so the image stays fitted
        // while it turns.
        val animateRequiredScale by animateFloatAsState(
            targetValue = requiredScale,
            animationSpec = tween(durationMillis = 200, easing = LinearEasing)
        )
        val animateRotation by animateFloatAsState(
            targetValue = rotation,
            animationSpec = tween(durationMillis = 200, easing = LinearEasing)
        )

        // image content view with animations
        Image(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    rotationZ = animateRotation
                    scaleX = animateRequiredScale
                    scaleY = animateRequiredScale
                },
            contentScale = contentScale,
            painter = painter,
            contentDescription = null
        )
        CropperOverlay(
            modifier = Modifier.onGloballyPositioned {
                // Feeds the measured overlay size back so that scaleFactor can be computed. It
                // stays Size.Zero until the first layout.
                canvasSize = it.size.toSize()
            },
            minVisorSize = minVisorSize,
            visorSize = visorSize,
            imageSize = scaledImageSize,
            tintColor = tintColor,
            cornerRadius = cornerRadius,
            frameColor = frameColor,
            frameStrokeWidth = frameStrokeWidth,
            onVisorRectChange = { visorRect, offset ->
                if (scaleFactor.scaleX != 0f && scaleFactor.scaleY != 0f) onVisorRectChange(
                    Rect(
                        left = (visorRect.left - offset.x) / scaleFactor.scaleX,
                        top = (visorRect.top - offset.y) / scaleFactor.scaleY,
                        right = (visorRect.right - offset.x) / scaleFactor.scaleX,
                        bottom = (visorRect.bottom - offset.y) / scaleFactor.scaleY,
                    )
                )
            }
        )
    }
}

@Composable
private fun CropperOverlay(
    modifier: Modifier = Modifier,
    visorSize: Dp,
    imageSize: Size,
    tintColor: Color,
    minVisorSize: Dp,
    frameColor: Color,
    frameStrokeWidth: Dp,
    cornerRadius: Dp,
    onVisorRectChange: (rect: Rect, viewCanvasOffset: Offset) -> Unit,
) {
    val density = LocalDensity.current
    var posChange by remember { mutableStateOf(Offset.Zero) }
    var canvasSize by remember { mutableStateOf(Size.Zero) }
    // The centre resets to the canvas middle whenever the canvas size changes.
    var center by remember(canvasSize) { mutableStateOf(canvasSize.center) }
    var viewScale by remember { mutableStateOf(1f) }
    val viewCanvasOffset = remember(
        canvasSize,
        imageSize
    ) {
        // This is the letterbox margin of the fitted image. For example, a 400x300 image in a
        // 400x600 canvas gives (0, 150).
        Offset(
            (canvasSize.width - imageSize.width) / 2,
            (canvasSize.height - imageSize.height) / 2,
        )
    }
    // The pinch scale grows or shrinks the requested size. The shorter image side is applied last,
    // so it takes precedence over minVisorSize when the two conflict.
    val coercedVisorSize = remember(imageSize, viewScale) {
        with(density) {
            (visorSize.toPx() * viewScale)
                .coerceAtLeast(minimumValue = minVisorSize.toPx())
                .coerceAtMost(
                    maximumValue = imageSize.minDimension
                ).toDp()
        }
    }
    val visorRadius = remember(coercedVisorSize) { with(density) { coercedVisorSize.toPx() / 2f } }
    // This is only the initial rect. The LaunchedEffect replaces it afterwards.
    var visorRect by remember { mutableStateOf(Rect(center = center, radius = visorRadius)) }
    val visorWindowPath = remember(visorRect, cornerRadius) {
        Path().apply {
            addRoundRect(
                RoundRect(
                    rect = visorRect,
                    cornerRadius = with(density) { CornerRadius(cornerRadius.toPx(), cornerRadius.toPx()) },
                )
            )
        }
    }
    val tintBgPaint = remember(tintColor) {
        Paint().apply {
            color = tintColor
        }
    }
    val frameBgPaint = remember(frameColor, frameStrokeWidth) {
        Paint().apply {
            color = frameColor
            isAntiAlias = true
            strokeCap = StrokeCap.Round
            // The frame is an outline. The stroke is centred on the visor path, so half of its
            // width lies inside the crop area.
            style = PaintingStyle.Stroke
            strokeWidth = with(density) { frameStrokeWidth.toPx() }
        }
    }
    // Reruns whenever the pan delta, the image offset or the visor radius changes, and then
    // reports the new rect.
    LaunchedEffect(
        key1 = viewCanvasOffset,
        key2 = posChange,
        key3 = visorRadius,
    ) {
        val minLeft = viewCanvasOffset.x + visorRadius
        val maxLeft = canvasSize.width - visorRadius - viewCanvasOffset.x
        val minTop = viewCanvasOffset.y + visorRadius
        val maxTop = canvasSize.height - visorRadius - viewCanvasOffset.y
        // Clamps the visor centre so the visor stays inside the drawn image. maxLeft equals
        // offset.x + imageWidth - radius. If the image is narrower than the visor, the later
        // coerceAtMost wins.
        val tempCenter = Offset(
            x = (center.x + posChange.x).coerceAtLeast(minimumValue = minLeft)
                .coerceAtMost(maximumValue = maxLeft),
            y = (center.y + posChange.y).coerceAtLeast(minimumValue = minTop)
                .coerceAtMost(maximumValue = maxTop)
        )
        center = tempCenter
        posChange = Offset.Zero
        visorRect = Rect(tempCenter, visorRadius)
        onVisorRectChange(
            visorRect,
            viewCanvasOffset,
        )
    }

    Canvas(
        modifier = modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                detectTransformGestures { centroid, pan, zoom, _ ->
                    viewScale *= zoom
                    // The pan is an incremental delta for each gesture event. The effect adds it
                    // to the stored centre instead of replacing the centre.
                    posChange += pan
                }
            },
        onDraw = {
            val canvas = drawContext.canvas
            canvasSize = size
            canvas.save()
            canvas.drawVisor(
                canvasSize = size,
                visorWindowPath = visorWindowPath,
                tintPaint = tintBgPaint,
                framePaint = frameBgPaint,
            )
            canvas.restore()
        }
    )
}

private fun Canvas.drawVisor(
    canvasSize: Size,
    visorWindowPath: Path,
    tintPaint: Paint,
    framePaint: Paint,
) {
    // draw a rect with center part empty
    save()
    // Difference removes the visor window from the clip, so the tint covers only the area outside
    // the crop.
    clipPath(
        path = visorWindowPath,
        clipOp = ClipOp.Difference
    )
    drawRect(
        left = 0f,
        top = 0f,
        right = canvasSize.width,
        bottom = canvasSize.height,
        paint = tintPaint,
    )
    // Removes the clip before the frame is drawn. Otherwise the stroke centred on the path would
    // be clipped on its inner half.
    restore() // undo step
    // draw container path
    drawPath(
        path = visorWindowPath,
        paint = framePaint,
    )
}
