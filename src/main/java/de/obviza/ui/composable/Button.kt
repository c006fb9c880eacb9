/*
 * Declares four Compose buttons: ButtonPrimary, ButtonThird, TransparentButton and SearchButton.
 * Each button first resolves its many alternative parameter names into one value per role by
 * taking the first non-null one, then builds Material colors and a rounded modifier chain. The
 * enabled and disabled color pairs are set equal, so dimming comes only from alpha, never from
 * Material's own disabled colors. Text and images come in as TextRes and ImageRes and are turned
 * into strings and painters through stringResource and imageResource inside the composition.
 */
package de.obviza.ui.composable

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * Filled pill-shaped button whose container color is dimmed and animated according to enabled and
 * alpha. Text and optional icon can cross-fade when they change.
 */
@Composable
fun ButtonPrimary(
    modifier: Modifier = Modifier,
    text: TextRes? = null,
    imageRes: ImageRes? = null,
    trailingBlock: @Composable () -> Unit = {

    },
    onClick: (() -> Unit)? = null,
    enabled: Boolean = true,
    animateContentChange: Boolean = false,
    textStyle: TextStyle = Phase6Theme.typography.regular18,
    contentColor: Color = Phase6Theme.colors.foreground,
    containerColor: Color = Phase6Theme.colors.accent,
    height: Dp = 50.dp,
    alpha: Float = 1f,
    // Other names callers give the parts above.
    textRes: TextRes? = null, title: TextRes? = null, res: TextRes? = null, label: TextRes? = null,
    txt: TextRes? = null, titleRes: TextRes? = null, textId: TextRes? = null,
    style: TextStyle? = null, font: TextStyle? = null, valueStyle: TextStyle? = null, typography: TextStyle? = null,
    textFont: TextStyle? = null, titleTextStyle: TextStyle? = null, labelTextStyle: TextStyle? = null,
    typoStyle: TextStyle? = null,
    icon: ImageRes? = null, iconRes: ImageRes? = null, iconId: ImageRes? = null, startIcon: ImageRes? = null,
    leadingIcon: ImageRes? = null, placeholderImage: ImageRes? = null,
    buttonHeight: Dp? = null, minHeight: Dp? = null, maxHeight: Dp? = null, size: Dp? = null,
    isEnabled: Boolean = true,
    fillMaxWidth: Boolean = false, iconColor: Color? = null, animAlpha: Float? = null, isPrimary: Boolean = true,
    onClickInvoke: (() -> Unit)? = null,
) {
    // Each alias block shadows the parameter with the same name, so the code after it only sees
    // the resolved value.
    val modifier = if (fillMaxWidth) modifier.fillMaxWidth() else modifier
    val contentColor = iconColor ?: contentColor
    val alpha = animAlpha ?: alpha
    // The primary names win over their aliases, for example text = null with title = X gives X.
    // With nothing given, the button shows TextRes.Empty.
    val text = text ?: textRes ?: title ?: res ?: label ?: txt ?: titleRes ?: textId ?: TextRes.Empty
    val imageRes = imageRes ?: icon ?: iconRes ?: iconId ?: startIcon ?: leadingIcon ?: placeholderImage
    val textStyle = style ?: font ?: valueStyle ?: typography ?: textFont ?: titleTextStyle ?: labelTextStyle
        ?: typoStyle ?: textStyle
    // The first non-null height alias wins in this order. With none set, the height parameter
    // applies, 50.dp by default.
    val height = buttonHeight ?: minHeight ?: maxHeight ?: size ?: height
    // Both flags must be true, so either spelling is enough to disable the button.
    val enabled = enabled && isEnabled
    // Falls back to a no-op lambda because Button requires a non-null onClick.
    val onClick = onClick ?: onClickInvoke ?: {}
    // Enabled buttons use the caller's alpha, and disabled buttons always use Dimen.disabledAlpha.
    // For example, alpha = 0.5f while enabled gives half-transparent accent, and disabling
    // switches to the disabled alpha. Keyed on all three inputs so the copy is recomputed only
    // when one changes.
    val containerColor = remember(containerColor, enabled, alpha) {
        containerColor.copy(alpha = if (enabled) alpha else Dimen.disabledAlpha)
    }
    // Animates between the enabled and disabled container colors instead of jumping when enabled
    // toggles.
    val backgroundColor by animateColorAsState(containerColor)
    // Disabled colors repeat the enabled ones so Material's disabled styling does not override the
    // alpha chosen above.
    val colors = ButtonDefaults.buttonColors(
        backgroundColor = backgroundColor,
        contentColor = contentColor,
        disabledBackgroundColor = backgroundColor,
        disabledContentColor = contentColor
    )
    // The clip uses 100.dp corners, which rounds any height up to 50.dp into a full pill.
    Button(
        onClick = onClick,
        modifier = modifier
            .clip(RoundedCornerShape(100.dp))
            .height(height),
        enabled = enabled,
        elevation = null,
        colors = colors,
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // The pair of image and text is the animation key, so changing either one starts a
            // content transition.
            AnimatedContent(
                targetState = imageRes to text,
                transitionSpec = {
                    if (animateContentChange) {
                        fadeIn() togetherWith fadeOut()
                    } else {
                        // With animation off, the content is still swapped through AnimatedContent
                        // but with no visible transition.
                        EnterTransition.None togetherWith ExitTransition.None
                    }
                },
                content = {
                    val (image, text) = it
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center,
                    ) {
                        // When an image is present, the text comes first and the icon follows it,
                        // spaced by Dimen.padding1 on its start side.
                        if (image != null) {
                            Text(
                                text = stringResource(text),
                                style = textStyle,
                                color = contentColor,
                                textAlign = TextAlign.Center,
                            )
                            Icon(
                                painter = imageResource(image),
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(start = Dimen.padding1)
                                    .size(Dimen.defaultIconSize),
                                tint = contentColor,
                            )
                        } else {
                            // Without an image, only the centered text is shown.
                            Text(
                                text = stringResource(text),
                                style = textStyle,
                                color = contentColor,
                                textAlign = TextAlign.Center,
                            )
                        }

                        // Runs after the text and icon in both branches, so it always ends the
                        // row.
                        trailingBlock()
                    }
                }
            )
        }
    }
}

/**
 * Outlined pill button with transparent fill by default. Optional leading and trailing icons sit
 * around the text, and dimming is driven by an animated alpha.
 */
@Composable
fun ButtonThird(
    modifier: Modifier = Modifier,
    text: TextRes? = null,
    imageRes: ImageRes? = null,
    trailingIcon: ImageRes? = null,
    onClick: () -> Unit,
    enabled: Boolean = true,
    contentColor: Color = Phase6Theme.colors.primary,
    borderColor: Color? = null,
    containerColor: Color = Color.Transparent,
    textStyle: TextStyle = Phase6Theme.typography.regular18,
    height: Dp = Dimen.defaultButtonHeight,
    icoSize: Dp = 30.dp,
    fillMaxWidth: Boolean = true,
    // Other names callers give the parts above.
    textRes: TextRes? = null, title: TextRes? = null, res: TextRes? = null, label: TextRes? = null,
    optionTitle: TextRes? = null,
    style: TextStyle? = null, font: TextStyle? = null, valueStyle: TextStyle? = null, typography: TextStyle? = null,
    textFont: TextStyle? = null, labelStyle: TextStyle? = null, buttonTextFont: TextStyle? = null,
    typoStyle: TextStyle? = null,
    icon: ImageRes? = null, iconRes: ImageRes? = null, leadingIconRes: ImageRes? = null, startIcon: ImageRes? = null,
    iconStart: ImageRes? = null, leftIcon: ImageRes? = null, endIcon: ImageRes? = null,
    textColor: Color? = null, color: Color? = null,
    buttonHeight: Dp? = null, minHeight: Dp? = null, size: Dp? = null,
    progressSize: Dp? = null, isLoading: Boolean = false,
) {
    // Aliases resolve as in ButtonPrimary. Leading-icon names are tried in this order, and endIcon
    // only feeds the trailing icon.
    val text = text ?: textRes ?: title ?: res ?: label ?: optionTitle ?: TextRes.Empty
    val imageRes = imageRes ?: icon ?: iconRes ?: leadingIconRes ?: startIcon ?: iconStart ?: leftIcon
    val trailingIcon = trailingIcon ?: endIcon
    val textStyle = style ?: font ?: valueStyle ?: typography ?: textFont ?: labelStyle ?: buttonTextFont
        ?: typoStyle ?: textStyle
    val contentColor = textColor ?: color ?: contentColor
    // progressSize is the last height alias before the height parameter, so it sets the button
    // height only when no other height name is given.
    val height = buttonHeight ?: minHeight ?: size ?: progressSize ?: height
    // Loading disables the button. That removes clicks and fades it to the disabled alpha.
    val enabled = enabled && !isLoading
    // Animates from 1f to Dimen.disabledAlpha and back as enabled changes.
    val alpha by animateFloatAsState(if (enabled) 1f else Dimen.disabledAlpha)
    // Disabled colors equal enabled ones, so the alpha modifier below is the only disabled cue.
    val colors = ButtonDefaults.buttonColors(
        backgroundColor = containerColor,
        contentColor = contentColor,
        disabledBackgroundColor = containerColor,
        disabledContentColor = contentColor
    )
    // Order matters: alpha fades everything drawn after it, and the background is painted with the
    // 50% rounded shape before clipping. The border outline defaults to contentColor when no
    // borderColor is passed.
    val outlineModifier = Modifier
        .alpha(alpha)
        .background(containerColor, shape = RoundedCornerShape(50))
        .clip(RoundedCornerShape(50))
        .border(
            border = BorderStroke(
                width = 1.dp,
                color = borderColor ?: contentColor
            ),
            shape = RoundedCornerShape(50)
        )
        .height(height)
    // Guards the callback with enabled as well. It is remembered per onClick and enabled pair so
    // the lambda is rebuilt only when either changes.
    val onClickImpl = remember(onClick, enabled) {
        {
            if (enabled) {
                onClick()
            }
        }
    }

    OutlinedButton(
        onClick = onClickImpl,
        modifier = modifier
            .then(outlineModifier),
        enabled = enabled,
        elevation = null,
        colors = colors
    ) {
        // fillMaxWidth here widens the inner box, not the button. The button's own width comes
        // from the caller's modifier.
        val align = if (fillMaxWidth) {
            Modifier.fillMaxWidth()
        } else {
            Modifier
        }
        Box(
            modifier = Modifier
                .then(align),
            contentAlignment = Alignment.Center
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (imageRes != null) {
                    Icon(
                        painter = imageResource(imageRes),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(end = Dimen.padding1)
                            .size(icoSize),
                        tint = contentColor
                    )
                }
                // Turning off includeFontPadding drops the extra space above and below the glyphs,
                // so the text lines up with the icons vertically.
                Text(
                    text = stringResource(text),
                    color = contentColor,
                    textAlign = TextAlign.Center,
                    style = textStyle.copy(
                        platformStyle = PlatformTextStyle(
                            includeFontPadding = false
                        )
                    ),
                )
                // The trailing icon mirrors the leading one but is padded on its start side.
                if (trailingIcon != null) {
                    Icon(
                        painter = imageResource(trailingIcon),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = Dimen.padding1)
                            .size(icoSize),
                        tint = contentColor
                    )
                }
            }
        }
    }
}

/**
 * Transparent, clipped Button that hosts caller content. The shape is either one uniform radius or
 * four per-corner radii.
 */
@Composable
fun TransparentButton(
    modifier: Modifier = Modifier,
    cornerRadius: Dp = (-1).dp,
    topStart: Dp = 15.dp,
    topEnd: Dp = 15.dp,
    bottomStart: Dp = 15.dp,
    bottomEnd: Dp = 15.dp,
    enabled: Boolean = true,
    contentPadding: PaddingValues? = null,
    onClick: () -> Unit,
    // Other names callers give the parameters; paddings come as PaddingValues or as one Dp.
    paddingValues: Any? = null,
    padding: Any? = null,
    values: Any? = null,
    horizontalPadding: Dp? = null,
    shape: Dp? = null, roundCorner: Dp? = null, corner: Dp? = null, round: Dp? = null,
    elevation: Any? = null,
    content: @Composable RowScope.() -> Unit
) {
    // Order of precedence: contentPadding, then the first non-null of paddingValues, padding and
    // values. A PaddingValues is used as is and a Dp is applied to all sides, for example 8.dp
    // gives 8.dp everywhere. Next comes horizontalPadding for the left and right sides only, and
    // otherwise zero padding.
    val contentPadding = contentPadding ?: (paddingValues ?: padding ?: values).let {
        when (it) {
            is PaddingValues -> it
            is Dp -> PaddingValues(it)
            else -> null
        }
    } ?: horizontalPadding?.let { PaddingValues(horizontal = it) } ?: PaddingValues()
    // The corner aliases override cornerRadius, whose default (-1).dp means "use per-corner
    // radii".
    val cornerRadius = shape ?: roundCorner ?: corner ?: round ?: cornerRadius
    // Rebuilt only when a radius changes. Any radius above (-1).dp, including 0.dp, gives uniform
    // corners, and the default falls back to the four corner values of 15.dp.
    val currentShape by remember(
        cornerRadius,
        topStart,
        topEnd,
        bottomStart,
        bottomEnd
    ) {
        mutableStateOf(
            if (cornerRadius > (-1).dp) {
                RoundedCornerShape(cornerRadius)
            } else {
                // RoundedCornerShape takes topStart, topEnd, bottomEnd, bottomStart, hence
                // bottomEnd before bottomStart.
                RoundedCornerShape(topStart, topEnd, bottomEnd, bottomStart)
            }
        )
    }
    // Enabled buttons stay transparent. A disabled button gets the theme foreground color as its
    // background.
    val colors = ButtonDefaults.buttonColors(
        backgroundColor = Color.Transparent,
        disabledBackgroundColor = Phase6Theme.colors.foreground
    )
    Button(
        onClick = onClick,
        modifier = modifier
            .clip(currentShape),
        enabled = enabled,
        elevation = null,
        colors = colors,
        contentPadding = contentPadding,
        content = content
    )
}

/**
 * Clickable search field look-alike: a fixed search icon followed by a single-line text. It has a
 * background color, an inner shadow and rounded corners.
 */
@Composable
fun SearchButton(
    modifier: Modifier = Modifier,
    text: TextRes? = null,
    font: Font = Font.Regular16,
    containerColor: Color = Phase6Theme.colors.foreground,
    textColor: Color = Phase6Theme.colors.secondary,
    shadowColor: Color = Phase6Theme.colors.shadow.copy(alpha = Dimen.defaultShadowAlpha),
    shadowRadius: Dp = Dimen.roundCorner30,
    shadowOffset: PaddingValues = PaddingValues(
        start = Dimen.shadowPositiveOffset,
        top = Dimen.shadowPositiveOffset,
        end = Dimen.shadowSmallOffset,
        bottom = Dimen.shadowSmallOffset
    ),
    cornerRadius: Dp = Dimen.roundCorner30,
    // Other names callers give the parameters.
    title: TextRes? = null,
    hint: TextRes? = null,
    onClick: () -> Unit,
) {
    // Text is required under one of three names. If all are null, composing this button throws
    // IllegalArgumentException.
    val text = text ?: title ?: hint ?: throw IllegalArgumentException("text is required")
    val shape = RoundedCornerShape(cornerRadius)
    // The background is drawn with the shape before the shadow, and then clipped. The click uses a
    // remembered interaction source with no indication, so tapping shows no ripple.
    Row(
        modifier = modifier
            .defaultMinSize(minHeight = 50.dp)
            .background(containerColor, shape = shape)
            .innerShadow(
                color = shadowColor,
                cornersRadius = shadowRadius,
                shadowPadding = shadowOffset
            )
            .fillMaxWidth()
            .clip(shape)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = { onClick() },
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The search icon is fixed and is always tinted with the theme primary color, whatever
        // textColor is.
        Icon(
            painter = imageResource(ImageRes.IcoSearch),
            contentDescription = null,
            modifier = Modifier
                .padding(start = Dimen.padding4)
                .size(Dimen.defaultIconSize),
            tint = Phase6Theme.colors.primary
        )
        // weight(1f) lets the text take the remaining row width. maxLines = 1 keeps the field one
        // line tall.
        TextPrimaryLite(
            modifier = Modifier
                .padding(horizontal = Dimen.padding2, vertical = Dimen.padding3)
                .background(containerColor)
                .weight(1f),
            maxLines = 1,
            text = stringResource(text),
            font = font,
            color = textColor,
            textAlign = TextAlign.Start,
        )
    }
}
