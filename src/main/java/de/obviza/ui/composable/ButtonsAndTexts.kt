/*
 * Shared Compose building blocks. The button variants fix the height, text style and colours and
 * then hand off to ButtonPrimary or ButtonThird; the icon buttons are built from a clipped,
 * clickable Box; and the text composables pick a typography and a theme colour. Several TextRes
 * overloads only resolve the text with stringResource and call their String twin, so a change to
 * the String version applies to both. Colours and sizes are read from Phase6Theme and Dimen during
 * composition, so they follow the active theme. BackButton and NavigationBackButton are plain
 * aliases of ButtonBack.
 */
package de.obviza.ui.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

// Buttons

/** [ButtonPrimary] at the small button height. */
@Composable
fun ButtonPrimarySmall(modifier: Modifier = Modifier, title: TextRes, enabled: Boolean = true, onClick: () -> Unit) =
    ButtonPrimary(
        modifier = modifier,
        text = title,
        onClick = onClick,
        enabled = enabled,
        textStyle = Phase6Theme.typography.regular16,
        height = Dimen.smallButtonHeight,
    )

/** The outlined [ButtonThird] at the small button height. */
@Composable
fun ButtonSecondarySmall(modifier: Modifier = Modifier, title: TextRes, enabled: Boolean = true, onClick: () -> Unit) =
    ButtonThird(
        modifier = modifier,
        text = title,
        onClick = onClick,
        enabled = enabled,
        textStyle = Phase6Theme.typography.regular16,
        height = Dimen.smallButtonHeight,
    )

/** A flat button on the background colour, with an optional icon before the title. */
@Composable
fun ButtonFourth(
    modifier: Modifier = Modifier,
    title: TextRes,
    startIcon: ImageRes? = null,
    font: TextStyle = Phase6Theme.typography.regular16,
    onClick: () -> Unit,
) = ButtonThird(
    modifier = modifier,
    text = title,
    imageRes = startIcon,
    onClick = onClick,
    textStyle = font,
    containerColor = Phase6Theme.colors.background,
    borderColor = Color.Transparent,
)

/**
 * A small pill in the accent tint showing a label, optionally after an icon. Not clickable.
 */
@Composable
fun ButtonSecondaryTinted(modifier: Modifier = Modifier, title: String, startIcon: ImageRes? = null) {
    // A 50 percent corner radius rounds the short sides fully, which gives the pill shape at any
    // width.
    val shape = RoundedCornerShape(50)
    // The background comes before the padding, so the tint covers the padded area and only the
    // content is inset.
    Row(
        modifier = modifier
            .background(Phase6Theme.colors.accent.copy(alpha = 0.15f), shape)
            .padding(horizontal = Dimen.padding2, vertical = Dimen.padding1),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Dimen.padding1),
    ) {
        if (startIcon != null) {
            // The label that follows already says what the pill means, so the icon has no content
            // description.
            Icon(
                painter = imageResource(startIcon),
                contentDescription = null,
                tint = Phase6Theme.colors.accent,
                modifier = Modifier.size(Dimen.smallIconSize),
            )
        }
        // A single line keeps the pill at one height whatever the label length.
        TextPrimaryLite(text = title, font = Font.Semi12, color = Phase6Theme.colors.accent, maxLines = 1)
    }
}

/**
 * Resolves the TextRes to a String during composition and draws the String version.
 */
@Composable
fun ButtonSecondaryTinted(modifier: Modifier = Modifier, title: TextRes, startIcon: ImageRes? = null) =
    ButtonSecondaryTinted(modifier = modifier, title = stringResource(title), startIcon = startIcon)

/** A round icon-only button; description is read out by accessibility services. */
@Composable
fun ButtonMiniIconPcf(
    modifier: Modifier = Modifier,
    icon: ImageRes,
    iconTint: Color = Phase6Theme.colors.primary,
    description: TextRes? = null,
    onClick: () -> Unit,
) {
    // Clipping before clickable keeps the touch ripple inside the circle; the box is the touch
    // target, larger than the icon.
    Box(
        modifier = modifier
            .size(Dimen.iconBoundsSize)
            .clip(CircleShape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // A null description yields no content description, which makes the icon decorative for
        // accessibility services.
        Icon(
            painter = imageResource(icon),
            contentDescription = description?.let { stringResource(it) },
            tint = iconTint,
            modifier = Modifier.size(Dimen.defaultIconSize),
        )
    }
}

/**
 * The clear icon of an input. It draws the icon only; taps go to the clickable area around it, so
 * onClick is not attached here.
 */
@Composable
fun CloseButton(onClick: () -> Unit) {
    // The icon has no content description, so accessibility services treat it as decorative.
    Icon(
        painter = imageResource(ImageRes.IcoClose),
        contentDescription = null,
        tint = Phase6Theme.colors.primary,
        modifier = Modifier.size(Dimen.defaultIconSize),
    )
}

/** The back arrow of top bars. */
@Composable
fun ButtonBack(modifier: Modifier = Modifier, onClick: () -> Unit) =
    ButtonMiniIconPcf(modifier = modifier, icon = ImageRes.IcoBack, onClick = onClick)

/**
 * Same as ButtonBack, with the same parameters passed through.
 */
@Composable
fun BackButton(modifier: Modifier = Modifier, onClick: () -> Unit) = ButtonBack(modifier, onClick)

/**
 * Same as ButtonBack, with the same parameters passed through.
 */
@Composable
fun NavigationBackButton(modifier: Modifier = Modifier, onClick: () -> Unit) = ButtonBack(modifier, onClick)

/** A text-only button in the accent colour, for dialogs. */
@Composable
fun NeutralButton(modifier: Modifier = Modifier, textRes: TextRes, onClick: () -> Unit) =
    ButtonThird(
        modifier = modifier,
        text = textRes,
        onClick = onClick,
        contentColor = Phase6Theme.colors.accent,
        borderColor = Color.Transparent,
        height = Dimen.dialogButtonHeight,
    )

/** The full-width primary button at the dialog button height. */
@Composable
fun DefaultButton(modifier: Modifier = Modifier, text: TextRes, onClick: () -> Unit) =
    ButtonPrimary(modifier = modifier.fillMaxWidth(), text = text, onClick = onClick, height = Dimen.dialogButtonHeight)

/** An image resource as a toolbar button. */
@Composable
fun ToolbarIcon(modifier: Modifier = Modifier, iconRes: ImageRes, onClick: () -> Unit) =
    ButtonMiniIconPcf(modifier = modifier, icon = iconRes, onClick = onClick)

/** A drawable resource as a toolbar button. */
@Composable
fun IconToolbar(modifier: Modifier = Modifier, icon: Int, onClick: () -> Unit) {
    // Same circle and touch target as ButtonMiniIconPcf, but for a plain drawable id instead of an
    // ImageRes.
    Box(
        modifier = modifier
            .size(Dimen.iconBoundsSize)
            .clip(CircleShape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // Loads the raw drawable id with the standard Compose resource painter.
        Icon(
            painter = androidx.compose.ui.res.painterResource(icon),
            contentDescription = null,
            tint = Phase6Theme.colors.primary,
            modifier = Modifier.size(Dimen.defaultIconSize),
        )
    }
}

/** The eye icon that shows or hides a password. */
@Composable
fun PasswordVisibilityIcon(visible: Boolean, onClick: () -> Unit) =
    ButtonMiniIconPcf(
        icon = if (visible) ImageRes.IcoEye else ImageRes.IcoEyeClosed,
        iconTint = Phase6Theme.colors.secondary,
        onClick = onClick,
    )

/** A row with an icon and a label, as in the options of a bottom sheet. */
@Composable
fun SettingsOptionItem(
    modifier: Modifier = Modifier,
    icon: ImageRes,
    iconTint: Color = Phase6Theme.colors.primary,
    text: TextRes,
    onClick: () -> Unit,
) {
    // The clickable comes before the padding, so the whole row, including its padding, reacts to
    // taps inside the rounded clip. The minimum height keeps short rows at button height.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = Dimen.defaultButtonHeight)
            .clip(RoundedCornerShape(Dimen.roundCorner15))
            .clickable(onClick = onClick)
            .padding(horizontal = Dimen.padding4),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Dimen.padding3),
    ) {
        // The icon has no description; the label next to it carries the meaning.
        Icon(
            painter = imageResource(icon),
            contentDescription = null,
            tint = iconTint,
            modifier = Modifier.size(Dimen.defaultIconSize),
        )
        // The label uses the regular 16 font and the default colour of TextPrimary.
        TextPrimary(res = text, font = Font.Regular16)
    }
}

/** One entry of a tab row; the content is drawn inside the clickable tab. */
@Composable
fun TabItem(
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    itemContent: (@Composable () -> Unit)? = null,
    content: (@Composable () -> Unit)? = null,
    label: (@Composable () -> Unit)? = null,
) {
    // The whole box is the tap target, and the selected flag is not used for drawing here.
    Box(
        modifier = modifier.clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        (itemContent ?: content ?: label)?.invoke()
    }
}

// Texts

@Composable
fun Text(
    modifier: Modifier = Modifier,
    text: TextRes? = null,
    textRes: TextRes? = null,
    style: TextStyle = Phase6Theme.typography.regular16,
    color: Color = Phase6Theme.colors.primary,
    alignment: Alignment.Horizontal = Alignment.Start,
) {
    // text takes priority over textRes; when both are null the function returns early and nothing
    // is composed.
    val res = text ?: textRes ?: return
    androidx.compose.material.Text(
        modifier = modifier,
        text = stringResource(res),
        style = style,
        color = color,
        textAlign = when (alignment) {
            // The horizontal alignment is mapped to a text alignment: CenterHorizontally gives
            // Center, End gives End, and Start or any other alignment falls back to Start.
            Alignment.CenterHorizontally -> TextAlign.Center
            Alignment.End -> TextAlign.End
            else -> TextAlign.Start
        },
    )
}

/**
 * The String form uses no alignment parameter and takes an explicit style.
 */
@Composable
fun Text(modifier: Modifier = Modifier, text: String, style: TextStyle, color: Color = Phase6Theme.colors.primary) =
    androidx.compose.material.Text(modifier = modifier, text = text, style = style, color = color)

/**
 * Titles are capped at two lines.
 */
@Composable
fun TitleText(modifier: Modifier = Modifier, text: String) =
    TextPrimaryLite(modifier = modifier, text = text, font = Font.Semi16, maxLines = 2)

/**
 * Resolves the TextRes and calls the String version.
 */
@Composable
fun TitleText(modifier: Modifier = Modifier, text: TextRes) = TitleText(modifier, stringResource(text))

/**
 * Regular 14 in the default colour, with a caller-chosen alignment.
 */
@Composable
fun BodySmallText(modifier: Modifier = Modifier, text: String, textAlign: TextAlign = TextAlign.Start) =
    TextPrimaryLite(modifier = modifier, text = text, font = Font.Regular14, textAlign = textAlign)

/**
 * Same font as BodySmallText but in the secondary colour.
 */
@Composable
fun BodySmallSoftText(modifier: Modifier = Modifier, text: String) =
    TextPrimaryLite(modifier = modifier, text = text, font = Font.Regular14, color = Phase6Theme.colors.secondary)

/**
 * Resolves the TextRes and calls the String version.
 */
@Composable
fun BodySmallSoftText(modifier: Modifier = Modifier, text: TextRes) = BodySmallSoftText(modifier, stringResource(text))

/**
 * Semi 24 through TextPrimary, with the resource passed on unresolved.
 */
@Composable
fun TextTitleBig(modifier: Modifier = Modifier, text: TextRes) =
    TextPrimary(modifier = modifier, res = text, font = Font.Semi24)

/**
 * With the default maxLines of Int.MAX_VALUE the text wraps freely; the ellipsis only appears when
 * a caller sets a limit.
 */
@Composable
fun TextSubhead(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = Phase6Theme.colors.primary,
    maxLines: Int = Int.MAX_VALUE,
) = androidx.compose.material.Text(
    modifier = modifier,
    text = text,
    style = Phase6Theme.typography.semi16,
    color = color,
    maxLines = maxLines,
    overflow = TextOverflow.Ellipsis,
)

/**
 * Resolves the TextRes and forwards every argument to the String version.
 */
@Composable
fun TextSubhead(
    modifier: Modifier = Modifier,
    text: TextRes,
    color: Color = Phase6Theme.colors.primary,
    maxLines: Int = Int.MAX_VALUE,
) = TextSubhead(modifier, stringResource(text), color, maxLines)

/**
 * Regular 14 in the secondary colour, for lines of lesser weight.
 */
@Composable
fun TextLineThird(modifier: Modifier = Modifier, text: TextRes) =
    TextPrimary(modifier = modifier, res = text, font = Font.Regular14, color = Phase6Theme.colors.secondary)

/** A clickable text in the accent colour. */
@Composable
fun ActionText(modifier: Modifier = Modifier, text: String, font: Font = Font.Semi16, onClick: () -> Unit) =
    TextPrimaryLite(
        modifier = modifier.clickable(onClick = onClick),
        text = text,
        font = font,
        color = Phase6Theme.colors.accent,
    )

/** The title of a top navigation bar. */
@Composable
fun TopNavigationBarTitle(modifier: Modifier = Modifier, title: TextRes) =
    TextPrimary(modifier = modifier, res = title, font = Font.Semi18, maxLines = 1, overflow = TextOverflow.Ellipsis)

/** The text of [id], read during composition. */
@Composable
fun textRes(id: TextRes): String = stringResource(id)

/** Composes [content] only while [condition] holds. */
@Composable
fun RenderIf(condition: Boolean, content: @Composable () -> Unit) {
    // When the condition turns false, the content leaves the composition and any state it
    // remembered is dropped.
    if (condition) content()
}

