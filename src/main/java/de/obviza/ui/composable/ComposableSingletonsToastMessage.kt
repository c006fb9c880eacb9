/*
 * Renders a toast message as a composable lambda with a ToastMessage receiver, reading its type,
 * ico, title, subtitle, text and onDismissClick. The type picks the background color of a tappable
 * row. The row shows the icon beside a column holding one styled title/subtitle Text and, when
 * present, the extra text. The only remembered state is the interaction source behind the ripple.
 */
package de.obviza.ui.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Text
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp

import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.ui.composable.extension.append
import de.obviza.ui.theme.ColorPalette
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * Toast content: a row colored by the message type that dismisses the message on tap,
 * showing the icon, the title/subtitle and the optional text.
 *
 * @see ToastMessage
 */
@Suppress("DEPRECATION_ERROR")
internal val `lambda-1`: @Composable ToastMessage.() -> Unit =
    {
        val backgroundColor = when (type) {
            // The when has no else branch, so as an expression it must cover every Type, and a new
            // Type needs a color here before this compiles.
            MessageInfo.Type.ACHIEVEMENT_AVATAR -> ColorPalette.neutralLight()
            MessageInfo.Type.DEFAULT -> ColorPalette.neutralLight()
            MessageInfo.Type.ERROR -> ColorPalette.danger()
            MessageInfo.Type.AUDIO_INPUT_ERROR -> ColorPalette.record()
            // NEED_PLUS alone reads its color from the active Phase6Theme rather than from
            // ColorPalette.
            MessageInfo.Type.NEED_PLUS -> Phase6Theme.colors.accent
            MessageInfo.Type.SUCCESS -> ColorPalette.success()
        }

        Row(modifier = Modifier.background(color = backgroundColor)
            .clickable(
                indication = rememberRipple(),
                interactionSource = remember { MutableInteractionSource() }
            ) {
                // A tap anywhere on the row, including the icon and text, triggers the dismiss
                // callback.
                onDismissClick.invoke()
            }
            .padding(vertical = Dimen.padding4),
            verticalAlignment = Alignment.Top

        ) {
            MessageIcon(
                ico = ico,
                type = type
            )
            // The column's own CenterVertically alignment overrides the row's Top alignment for
            // this child, and fillMaxWidth takes the width left after the icon.
            Column(
                modifier = Modifier.align(alignment = Alignment.CenterVertically)
                    .fillMaxWidth()
                    .padding(end = Dimen.padding4),
                verticalArrangement = Arrangement.spacedBy(Dimen.padding4, Alignment.CenterVertically),
                horizontalAlignment = Alignment.Start
            ) {
                // Title and subtitle share one Text, so together they are capped at 4 lines of
                // 18sp height.
                Text(text = buildAnnotatedString {
                    withStyle(
                        Font.Semi18.style().toSpanStyle()
                            .copy(color = Color.White)
                    ) {
                        if (title != null) append(title)
                    }
                    // The line break is added only when both parts exist: a lone title or lone
                    // subtitle renders with no blank line.
                    if (title != null && subtitle != null) {
                        append("\n")
                    }
                    withStyle(
                        Font.Regular14.style().toSpanStyle()
                            .copy(color = ColorPalette.white)
                    ) {
                        if (subtitle != null) append(subtitle)
                    }
                }, lineHeight = 18.sp, maxLines = 4)
                // The extra text is only drawn when non-null, padding4 below the title block.
                text?.let {
                    TextPrimary(
                        color = ColorPalette.white,
                        text = it,
                        font = Font.Semi14
                    )
                }
            }
        }
    }
