/*
 * Draws a speech bubble made of a large ellipse holding the caller's content, trailed by a medium
 * and a small ellipse stacked down and to the right of it. SpeechBubbleView passes the same shadow
 * and colour settings to the private Bubble helper three times, changing only size, offset and
 * content. Placement comes entirely from the file-level size and offset constants.
 */
package de.obviza.ui.node.teltetec.composition

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import de.obviza.ui.composable.outerShadow
import de.obviza.ui.theme.Phase6Theme

private val defaultShadowAlpha = 0.15f
/**
 * Oval inscribed in the full layout bounds, so each bubble becomes an ellipse of its own width and
 * height.
 */
private val EllipseShape = GenericShape { size, _ -> addOval(Rect(Offset.Zero, size)) }
private val shadowPositiveOffsetX: Dp = 0.dp
private val shadowPositiveOffsetY: Dp = 1.dp
private val largeBubbleWidth: Dp = 130.dp
private val largeBubbleHeight: Dp = 90.dp
private val mediumBubbleWidth: Dp = 40.dp
private val mediumBubbleHeight: Dp = 28.dp
private val smallBubbleWidth: Dp = 24.dp
private val smallBubbleHeight: Dp = 16.dp
private val borderWidth: Dp = 3.dp
private val bubbleSpacing: Dp = 8.dp
private val midBubbleXOffset: Dp = 18.dp
/**
 * The medium bubble's top sits bubbleSpacing above the large bubble's bottom, at 90 - 8 = 82dp, so
 * the two overlap by 8dp.
 */
private val midBubbleYOffset: Dp = largeBubbleHeight - bubbleSpacing
private val smallBubbleXOffset: Dp = midBubbleXOffset + 15.dp
/**
 * The small bubble starts 18 + 15 = 33dp right and 82 + 28 = 110dp down, exactly at the medium
 * bubble's lower edge.
 */
private val smallBubbleYOffset: Dp = midBubbleYOffset + mediumBubbleHeight

@Composable
fun SpeechBubbleView(
    modifier: Modifier = Modifier,
    foreground: Color = Phase6Theme.colors.foreground,
    background: Color = Phase6Theme.colors.background,
    shadowColor: Color = Color.Black.copy(alpha = defaultShadowAlpha),
    shadowOffsetX: Dp = shadowPositiveOffsetX,
    shadowOffsetY: Dp = shadowPositiveOffsetY,
    shadowBlur: Dp = 5.dp,
    content: @Composable () -> Unit
) {
    // Padding reserves room for the shadow on every side, for example max(0dp, 1dp) + 5dp = 6dp
    // with the defaults. offset does not change measured size, so the Box is sized by the 130x90
    // bubble and the trailing bubbles draw beyond it.
    Box((modifier).padding(maxOf(shadowOffsetX, shadowOffsetY) + shadowBlur)) {
        Bubble(
            shadowColor,
            shadowBlur,
            shadowOffsetX,
            shadowOffsetY,
            foreground,
            background,
            Modifier.align(Alignment.TopStart),
            largeBubbleWidth, largeBubbleHeight, { content() }
        )

        // Later Box children draw on top, so this bubble covers the overlapping strip of the large
        // one.
        Bubble(
            shadowColor,
            shadowBlur,
            shadowOffsetX,
            shadowOffsetY,
            foreground,
            background,
            Modifier.align(Alignment.TopStart)
                .offset(x = midBubbleXOffset, y = midBubbleYOffset),
            mediumBubbleWidth, mediumBubbleHeight
        )

        Bubble(
            shadowColor,
            shadowBlur,
            shadowOffsetX,
            shadowOffsetY,
            foreground,
            background,
            Modifier.align(Alignment.TopStart)
                .offset(x = smallBubbleXOffset, y = smallBubbleYOffset),
            smallBubbleWidth, smallBubbleHeight
        )
    }
}

@Composable
private fun BoxScope.Bubble(
    shadowColor: Color,
    shadowBlur: Dp,
    shadowOffsetX: Dp,
    shadowOffsetY: Dp,
    foreground: Color,
    background: Color,
    modifier: Modifier = Modifier,
    width: Dp,
    height: Dp,
    content: @Composable BoxScope.() -> Unit = {}
) {
    // The shadow draws first and the foreground fill over it, then the border in the background
    // colour. The final clip trims only the centred content to the ellipse.
    Box(modifier.size(width = width, height = height)
        .outerShadow(
            color = shadowColor,
            blurRadius = shadowBlur,
            offsetX = shadowOffsetX,
            offsetY = shadowOffsetY,
            shape = EllipseShape
        ).background(color = foreground, shape = EllipseShape)
        .border(width = borderWidth, color = background, shape = EllipseShape)
        .clip(shape = EllipseShape),
        contentAlignment = Alignment.Center,
        content = content
    )
}
