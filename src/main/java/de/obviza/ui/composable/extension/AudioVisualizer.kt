/*
 * Draws an audio-reactive stack of translucent rotating shapes that all fill the same box. Each of
 * the barCount layers turns endlessly at its own speed and springs to a scale based on the
 * amplitude, normalized against maxAmplitude. Each layer's outline comes from
 * rememberAnimatedShape, which keeps pushing the values of an AnimatableShape toward random
 * targets and turns them into a rounded-corner shape for the current density. Louder input gives
 * larger scales and stiffer, more random shape motion.
 */
package de.obviza.ui.composable.extension

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import de.obviza.ui.theme.Phase6Theme

import kotlin.random.Random
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

@Composable
public fun AudioVisualizer(
    modifier: Modifier = Modifier,
    color: Color = Phase6Theme.colors.record,
    amplitude: Int,
    maxAmplitude: Float = 12286f,
    strokeWidth: Dp = 1.dp,
    barCount: Int = 4,
    maxScale: Float = 1.25f,
) {
    val transition = rememberInfiniteTransition()
    // Holds the smaller of the box's pixel height and width, set once layout has run, so the
    // shapes stay based on a square.
    var size by remember { mutableFloatStateOf(0f) }
    // Each layer gets this alpha, for example 0.25 with four bars, so the opacity builds up where
    // layers overlap.
    val alphaIncrement = remember { 1f / barCount }
    // Worked example: amplitude 6143 with the default maxAmplitude gives 0.5. Negative input
    // clamps to 0 and anything above the maximum clamps to 1.
    val normalizedAmplitude = remember(amplitude) {
        (amplitude / maxAmplitude).coerceAtMost(1f).coerceAtLeast(0f)
    }

    Box(
        modifier = modifier
            .onGloballyPositioned { coords ->
                size = minOf(coords.size.height, coords.size.width).toFloat()
            },
    ) {
        // Nothing is drawn until a nonzero size is measured, because the shapes are built from it.
        if (size == 0f) return@Box

        // Layer index 0 turns once every 5000 ms and index 3 once every 20000 ms, and each starts
        // index × 100 ms later.
        repeat(barCount) { index ->
            val rotation by transition.animateFloat(
                initialValue = 0f,
                targetValue = 360f,
                animationSpec = infiniteRepeatable(
                    animation = tween(
                        durationMillis = (index + 1) * 5000,
                        delayMillis = index * 100,
                        easing = LinearEasing,
                    ),
                ),
                label = "Audio Amplitude",
            )

            // Outer layers scale less than inner ones
            val scale = remember(normalizedAmplitude) {
                // With four bars and 0.5 amplitude, index 0 gives 1.5, capped to 1.25. Index 2
                // gives 1.25 and index 3 gives 1.125. Silence returns every layer to 1.
                if (normalizedAmplitude == 0f) 1f
                else (1 + (1f - index.toFloat() / barCount) * normalizedAmplitude).coerceAtMost(maxScale)
            }

            // Higher indices get stiffer springs, so outer layers settle faster than inner ones.
            val scaleAnim by animateFloatAsState(
                targetValue = scale,
                animationSpec = spring(
                    stiffness = (index + 1) * 400f,
                ),
            )

            // Called inside repeat, so each layer keeps its own independent shape state.
            val shape by rememberAnimatedShape(size, normalizedAmplitude)

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer {
                        scaleX = scaleAnim
                        scaleY = scaleAnim
                        rotationZ = rotation
                    }
                    .border(
                        width = strokeWidth,
                        color = color.copy(alpha = 0.1f),
                        shape = shape,
                    )
                    .background(
                        color = color.copy(alpha = alphaIncrement),
                        shape = shape,
                    ),
            )
        }
    }
}

@Composable
private fun rememberAnimatedShape(size: Float, normalizedAmplitude: Float): State<Shape> {
    // A change in size discards the old AnimatableShape and starts again from a new one.
    val animatableShape = remember(size) {
        mutableStateOf(AnimatableShape(size))
    }

    // Keeps moving each corner towards a new random target while the effect is active
    LaunchedEffect(size, normalizedAmplitude) {
        // Roughly every 10 ms this starts one child coroutine per value. The whole effect restarts
        // whenever size or amplitude changes.
        while (isActive) {
            animatableShape.value.forEach { anim ->
                launch {
                    // In silence every target is size itself; otherwise each target is a random
                    // fraction of size.
                    val targetValue = if (normalizedAmplitude == 0f) size else size * Random.nextFloat()
                    // For example, 0.5 amplitude gives stiffness 750, and anything below about
                    // 0.034 is raised to the floor of 50.
                    val stiffness = (normalizedAmplitude * 1500f).coerceAtLeast(50f)

                    anim.animateTo(
                        targetValue = targetValue,
                        animationSpec = spring(
                            stiffness = stiffness,
                        ),
                    )
                }
            }

            delay(10)
        }
    }

    val density = LocalDensity.current
    // Rekeyed per AnimatableShape; the derived state is recomputed when state read inside
    // toRoundedCornerShape changes.
    val shape = remember(animatableShape.value) {
        derivedStateOf {
            animatableShape.value.toRoundedCornerShape(density)
        }
    }

    return shape
}
