/*
 * Draws a rounded horizontal score bar whose fill width and color follow a progress value, with a
 * one-line label on top. Both public composables only pick the label (left-aligned time text or
 * right-aligned HTML score) and hand it to ProgressScoreBar. That composable animates the fill
 * toward each new progress, mixes a danger-to-warning-to-success color through getAlpha, and cuts
 * the label out of the fill.
 */
package de.obviza.ui.node.games.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.unit.dp

import de.obviza.freeversion.beta.R
import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.games.true_false.GameWordMatchProgressStateModel
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.HtmlText
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.theme.ColorPalette
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

import kotlinx.coroutines.launch

/**
 * Progress and time text come from one state object, so the bar and label change together.
 */
@Composable
fun WordMatchScoreBar(
    modifier: Modifier = Modifier,
    progressState: GameWordMatchProgressStateModel
) {
    ProgressScoreBar(
        modifier = modifier,
        progress = progressState.progress,
        content = {
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.CenterStart
            ) {
                TextPrimary(
                    text = progressState.timeText,
                    font = Font.Semi16,
                    color = Phase6Theme.colors.primary,
                    maxLines = 1
                )
            }
        }
    )
}

@Composable
fun TrueFalseScoreBar(
    modifier: Modifier = Modifier,
    score: HtmlSource,
    progress: Float
) {
    ProgressScoreBar(
        modifier = modifier,
        progress = progress,
        content = {
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.CenterEnd
            ) {
                HtmlText(
                    source = score,
                    font = R.font.proximanova_semibold,
                    textSize = 16,
                    maxLines = 1,
                    color = Phase6Theme.colors.primary
                )
            }
        }
    )
}

@Composable
private fun ProgressScoreBar(
    modifier: Modifier = Modifier,
    progress: Float,
    content: @Composable () -> Unit
) {
    // The first progress only seeds the value on first composition; later values arrive through
    // the effect below.
    val animatedProgress = remember { Animatable(progress) }

    // A changed progress cancels the running effect and starts a new one, so each animation starts
    // from the width currently shown, even mid-animation.
    LaunchedEffect(key1 = progress
    ) {
        launch {
            animatedProgress.animateTo(
                targetValue = progress,
                animationSpec = tween(durationMillis = 200, easing = LinearEasing)
            )
        }
    }

    // Recomputed only when progress changes. Warning over danger fades in between progress 1/6 and
    // 1/2, and success over that between 1/2 and 5/6. At 0.25 warning alpha is 0.25 and success 0,
    // so danger still dominates.
    val color = remember(progress) {
        val baseColor = ColorPalette.danger()
        val overlay1 = ColorPalette.warning().copy(alpha = getAlpha(progress, 3, 1))
        val overlay2 = ColorPalette.success().copy(alpha = getAlpha(progress, 3, 2)).compositeOver(overlay1)
        overlay2.compositeOver(baseColor)
    }

    // The color takes 1000 ms while the width takes 200 ms, so the hue keeps shifting after the
    // fill has settled.
    val animatedColor = animateColorAsState(
        targetValue = color,
        animationSpec = tween(
            durationMillis = 1000,
            easing = LinearEasing
        )
    )

    // Clipping to the same rounded shape keeps the fill's corners inside the track.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 32.dp)
            .background(
                color = Phase6Theme.colors.foreground,
                shape = RoundedCornerShape(Dimen.roundCorner50)
            )
            .clipRounded(Dimen.roundCorner50),
        contentAlignment = Alignment.TopStart
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 32.dp)
                .drawWithContent {
                    // The progress fill is drawn with SrcOut in its own layer, so it only shows where the content is not drawn
                    val nativeCanvas = drawContext.canvas.nativeCanvas
                    // The separate layer lets SrcOut blend only against the label pixels, not
                    // against the track drawn by the outer Box.
                    val pointCount = nativeCanvas.saveLayer(null, null)
                    drawContent()
                    // The width is a fraction of the whole inner box, padding included, because
                    // drawWithContent comes before padding in the chain.
                    drawRoundRect(
                        color = animatedColor.value,
                        topLeft = Offset.Zero,
                        size = Size(size.width * animatedProgress.value, size.height),
                        cornerRadius = CornerRadius(Dimen.roundCorner50.toPx(), Dimen.roundCorner50.toPx()),
                        blendMode = BlendMode.SrcOut
                    )
                    // Restoring to the saved count composites the layer back onto the canvas.
                    nativeCanvas.restoreToCount(pointCount)
                }
                .padding(horizontal = Dimen.padding6, vertical = Dimen.padding1),
            contentAlignment = Alignment.CenterEnd,
        ) {
            content()
        }
    }
}

/**
 * Gives a 0..1 alpha ramp over one of step equal bands, shifted down by half a band.
 */
private fun getAlpha(progress: Float, step: Int, part: Int): Float {
    val diff = 1f / (step * 2)
    val min = when (part) {
        0 -> 0f
        else -> part / step.toFloat() - diff
    }
    // With step 3 and part 1, min = 1/3 - 1/6 = 1/6 and max = 2/3 - 1/6 = 1/2. Part 0 starts at 0,
    // so its ramp is half as long.
    val max = (part + 1) / step.toFloat() - diff

    val result = (progress - min) / (max - min)
    // Below min gives 0 and above max gives 1, so progress outside 0..1 is clamped as well.
    return result.coerceIn(0f, 1f)
}
