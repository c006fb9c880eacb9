/*
 * Draws a row of formatting toggles, three for bold, italic and underline and three for preset
 * text colors, all driven by one RichTextStyleFormatting. Each toggle keeps its own selected flag,
 * which only the completion it passes to setStyleObserver changes, and fades a tinted circle in or
 * out behind itself from that flag. A tap calls insertOrRemoveStyle with the toggle's RichStyle.
 * The highlight then moves only when the formatting reports back through that completion, not on
 * the tap itself.
 */
package de.obviza.ui.composable.rich_text

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.rich_text.model.RichStyle
import de.obviza.ui.theme.ColorPalette
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * This view provides means for the user to select the styling of a text section.
 */
@Composable
fun RichTextStyleEditView(
    modifier: Modifier = Modifier,
    formatting: RichTextStyleFormatting? = null,
    // Another name a caller gives formatting.
    richTextStyleFormatter: RichTextStyleFormatting? = null,
) {
    // formatting wins when both are passed; if only richTextStyleFormatter is given, it is used.
    // With neither, composition fails with IllegalArgumentException, so callers must supply one of
    // the two.
    val formatting = formatting ?: richTextStyleFormatter ?: throw IllegalArgumentException("formatting is required")
    Row(
        horizontalArrangement = Arrangement.spacedBy(Dimen.padding3),
        verticalAlignment = Alignment.Top,
        modifier = modifier
    ) {
        // Toggle order here is the on-screen order, left to right, spaced by padding3.
        TextStyleIcon(
            res = ImageRes.IcoBold,
            style = RichStyle.Bold,
            formatting = formatting
        )
        TextStyleIcon(
            res = ImageRes.IcoItalic,
            style = RichStyle.Italic,
            formatting = formatting
        )
        TextStyleIcon(
            res = ImageRes.IcoUnderline,
            style = RichStyle.Underline,
            formatting = formatting
        )
        // Color swatches build their RichStyle from the color, so any Color passed here becomes
        // its own toggle.
        TextColorIcon(
            backgroundColor = ColorPalette.orange(),
            formatting = formatting
        )
        TextColorIcon(
            backgroundColor = ColorPalette.danger(),
            formatting = formatting
        )
        TextColorIcon(
            backgroundColor = ColorPalette.success(),
            formatting = formatting
        )
    }
}

/**
 * Any of the icons used to represent text styles.
 */
@Suppress("DEPRECATION_ERROR")
@Composable
private fun TextStyleIcon(
    res: ImageRes,
    style: RichStyle,
    formatting: RichTextStyleFormatting
) {
    // Keyed on style so that a different style starts unselected instead of inheriting the old
    // flag.
    var selected by remember(style) { mutableStateOf(false) }
    // Selected gives the accent at 20% alpha and unselected gives Transparent, animated between
    // the two.
    val animatedColor by animateColorAsState(
        targetValue = if (selected) Phase6Theme.colors.accent.copy(alpha = 0.2f) else Color.Transparent
    )

    // Keyed on style, so the observer is handed over once per style rather than on every
    // recomposition. The completion writes straight into selected, which triggers the highlight
    // animation.
    LaunchedEffect(style) {
        formatting.setStyleObserver(
            style = style,
            completion = { isStyle -> selected = isStyle }
        )
    }
    // Unbounded ripple lets the press feedback spread past the icon's padded bounds.
    val interactionSource = remember { MutableInteractionSource() }
    val indication = rememberRipple(bounded = false)
    // contentDescription is null, so the icon carries no spoken label.
    Icon(
        painter = imageResource(res),
        contentDescription = null,
        modifier = Modifier
            .size(Dimen.defaultIconSize)
            .background(
                color = animatedColor,
                shape = CircleShape
            )
            .padding(Dimen.padding1)
            .clickable(
                interactionSource = interactionSource,
                indication = indication,
                onClick = { formatting.insertOrRemoveStyle(style) }
            ),
        tint = Phase6Theme.colors.primary
    )
}

/**
 * Any of the icons used to represent text colors.
 */
@Suppress("DEPRECATION_ERROR")
@Composable
private fun TextColorIcon(
    backgroundColor: Color,
    formatting: RichTextStyleFormatting
) {
    // Keeps one TextColor instance per color, so the keys of the state and effect below change
    // only when the color does.
    val style = remember(backgroundColor) { RichStyle.TextColor(backgroundColor) }
    var selected by remember(style) { mutableStateOf(false) }
    val animatedColor by animateColorAsState(
        targetValue = if (selected) Phase6Theme.colors.accent.copy(alpha = 0.2f) else Color.Transparent
    )

    LaunchedEffect(style) {
        formatting.setStyleObserver(
            style = style,
            completion = { isStyle -> selected = isStyle }
        )
    }
    val interactionSource = remember { MutableInteractionSource() }
    val indication = rememberRipple(bounded = false)
    // Modifier order matters: the highlight is drawn at full icon size before padding1, while the
    // click target and the inner swatch sit inside that padding.
    Box(
        modifier = Modifier
            .size(Dimen.defaultIconSize)
            .background(
                color = animatedColor,
                shape = CircleShape
            )
            .padding(Dimen.padding1)
            .clickable(
                interactionSource = interactionSource,
                indication = indication,
                onClick = { formatting.insertOrRemoveStyle(style) }
            )
    ) {
        // The swatch fills the padded area, so the highlight shows only as a ring around it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    color = backgroundColor,
                    shape = CircleShape
                )
        )
    }
}
