package de.obviza.ui.composable.shimmer

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned

/**
 * How a shimmer looks: one sweep takes durationMillis and the highlight band is bandWidthFraction
 * of the shimmer bounds wide.
 */
data class ShimmerTheme(
    val durationMillis: Int = 1200,
    val highlight: Color = Color.White.copy(alpha = 0.45f),
    val bandWidthFraction: Float = 0.3f,
)

/**
 * The running sweep: progress goes from 0 to 1 across the bounds, then starts again.
 */
class ShimmerEffect internal constructor(internal val progress: State<Float>)

@Composable
fun rememberShimmer(shimmerBounds: ShimmerBounds, theme: ShimmerTheme = ShimmerTheme()): Shimmer {
    val transition = rememberInfiniteTransition(label = "shimmer")
    val progress = transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(theme.durationMillis, easing = LinearEasing), RepeatMode.Restart),
        label = "shimmer progress",
    )
    val bounds = rememberShimmerBounds(shimmerBounds) ?: Rect.Zero
    val effect = remember(theme) { ShimmerEffect(progress) }
    return remember(theme, effect) { Shimmer(theme, effect, bounds) }
}

/**
 * Draws the shimmer's moving highlight over this element. Elements sharing one Shimmer sweep in
 * step, because the band is placed in the shimmer's bounds, not the element's own.
 */
fun Modifier.shimmer(shimmer: Shimmer): Modifier {
    var origin = Offset.Zero
    return onGloballyPositioned { origin = it.boundsInWindow().topLeft }
        .drawWithContent {
            drawContent()
            val area = shimmer.boundsFlow.value
            val width = if (area.width > 0f) area.width else size.width
            val band = width * shimmer.theme.bandWidthFraction
            val x = area.left - band + (width + 2 * band) * shimmer.effect.progress.value - origin.x
            drawRect(
                brush = Brush.linearGradient(
                    colors = listOf(Color.Transparent, shimmer.theme.highlight, Color.Transparent),
                    start = Offset(x - band, 0f),
                    end = Offset(x, 0f),
                ),
            )
        }
}
