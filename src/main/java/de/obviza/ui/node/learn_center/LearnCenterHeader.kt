/*
 * Draws a full-width, rounded, shadowed clickable banner that shows an optional icon and a
 * one-line header made of a title followed by an optional message. Tapping the banner calls
 * onClick. When closable is true, a close button on the right calls onClose, and an empty box of
 * the same size on the left keeps the middle content balanced.
 */
package de.obviza.ui.node.learn_center

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.TextPrimaryLite
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.outerShadow
import de.obviza.ui.composable.extension.append
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

@Composable
fun LearnCenterBanner(
    modifier: Modifier = Modifier,
    icon: ImageRes?,
    titleText: TextRes,
    messageText: TextRes?,
    closable: Boolean,
    onClick: () -> Unit,
    onClose: () -> Unit,
    primaryContentColor: Color = Phase6Theme.colors.primary,
    accentContentColor: Color = Phase6Theme.colors.accent,
    backgroundColor: Color = Phase6Theme.colors.foreground,
    minHeight: Dp = 50.dp,
    icoCloseRes: ImageRes = ImageRes.IcoClose
) {
    // One shape is shared by the background and the clip so the fill and the clipped content have
    // the same corners.
    val shape = RoundedCornerShape(Dimen.roundCorner50)
    TransparentButton(
        modifier = modifier
            .defaultMinSize(minHeight = minHeight)
            .outerShadow(color = Phase6Theme.colors.shadow.copy(alpha = Dimen.lightShadowAlpha))
            .background(backgroundColor, shape)
            .fillMaxWidth()
            .clip(shape),
        shape = Dimen.roundCorner50,
        contentPadding = PaddingValues(horizontal = Dimen.padding2),
        onClick = onClick,
    ) {

        // This placeholder is the same size as the close button added at the end, so both sides
        // reserve equal space.
        if (closable) {
            Box(modifier = Modifier.size(Dimen.iconBoundsSize))
        }

        // The weight lets this row take the space left between the optional side boxes.
        Row(
            modifier = Modifier.weight(1F),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {

            // The fixed-width box reserves the icon slot even when icon is null, so the header
            // text does not shift when there is no icon.
            Box(modifier = Modifier.width(Dimen.defaultIconSize)) {
                icon?.let {
                    Icon(
                        imageResource(icon),
                        modifier = Modifier.size(Dimen.defaultIconSize),
                        contentDescription = null,
                        tint = accentContentColor
                    )
                }
            }

            // The title and message go into one annotated string, so they share a single text line
            // but can have different colors.
            val headerText = buildAnnotatedString {
                withStyle(Font.Semi16.style().toSpanStyle().copy(color = accentContentColor)) {
                    append(titleText)

                }
                messageText?.let {
                    // The space is added only if the title wrote something, so an empty title
                    // gives no leading space. For example, title "Tip" and message "Learn" give
                    // "Tip Learn".
                    if (length > 0) append(" ")
                    withStyle((Font.Semi16.style()).toSpanStyle().copy(color = primaryContentColor)) {
                        append(it)
                    }
                }

            }

            // maxLines of 1 keeps the banner one line high however long the title and message are.
            TextPrimaryLite(
                modifier = Modifier.padding(horizontal = Dimen.padding2),
                text = headerText,
                font = Font.Semi16,
                maxLines = 1,
            )

            // This spacer matches the icon slot's width on the right, keeping the text centered.
            // With fill set to false it can shrink, leaving room for long text.
            Box(modifier = Modifier.width(Dimen.defaultIconSize).weight(1F, false))
        }

        // Only shown when closable, matching the placeholder box at the start.
        if (closable) {
            // close button if needed
            IconButton(
                modifier = Modifier.size(Dimen.iconBoundsSize),
                onClick = onClose
            ) {
                Icon(
                    imageResource(icoCloseRes),
                    contentDescription = null,
                    tint = primaryContentColor
                )
            }
        }
    }
}
