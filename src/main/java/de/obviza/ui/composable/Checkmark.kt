/*
 * Draws a rounded-square checkbox whose border and check icon fade between an unchecked and a
 * checked colour, and which reports taps back to the caller instead of holding its own checked
 * state. PrimaryCheckbox folds its alternative colour parameters into one checked and one
 * unchecked colour and hands everything to BaseCheckbox. BaseCheckbox builds the toggle semantics,
 * ripple, touch target and animations. The caller must pass the value from onCheckedChange back in
 * as checked for the box to change.
 */
package de.obviza.ui.composable

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.selection.triStateToggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.slider.minimumTouchTargetSize
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

@Composable
fun PrimaryCheckbox(
    modifier: Modifier = Modifier,
    checked: Boolean,
    res: ImageRes = ImageRes.IcoChecked,
    cornerRadius: Dp = Dimen.roundCorner4,
    onCheckedChange: (Boolean) -> Unit,
    enabled: Boolean = true,
    accentColor: Color = Phase6Theme.colors.accent,
    primaryColor: Color = Phase6Theme.colors.primary,
    foregroundColor: Color = Phase6Theme.colors.foreground,
    // Other names callers give the checked colour.
    checkedColor: Color? = null, progressColor: Color? = null, color: Color? = null,
    checkmarkColor: Color? = null, borderColor: Color? = null, uncheckedColor: Color? = null,
) {
    // The first non-null value wins: borderColor, then uncheckedColor, then primaryColor, so with
    // both aliases null the theme primary is used.
    val primaryColor = borderColor ?: uncheckedColor ?: primaryColor
    // The order is checkedColor, progressColor, color, checkmarkColor, then accentColor; passing
    // both color and checkmarkColor uses color.
    val accentColor = checkedColor ?: progressColor ?: color ?: checkmarkColor ?: accentColor
    // The arguments are positional, so their order must match BaseCheckbox's parameter list.
    BaseCheckbox(
        modifier,
        checked,
        res,
        cornerRadius,
        onCheckedChange,
        enabled,
        accentColor,
        primaryColor,
        foregroundColor
    )
}

@Suppress("DEPRECATION_ERROR")
@Composable
private fun BaseCheckbox(
    modifier: Modifier = Modifier,
    checked: Boolean,
    checkedIcon: ImageRes,
    cornerRadius: Dp,
    onCheckedChange: (Boolean) -> Unit,
    enabled: Boolean,
    accentColor: Color,
    primaryColor: Color,
    foregroundColor: Color
) {
    // ToggleableState(checked) gives On or Off, never Indeterminate; rememberUpdatedState keeps
    // one state holder whose value follows the latest checked.
    val toggleableState =
        rememberUpdatedState(newValue = ToggleableState(checked))
    // This single colour is used for both the border and the icon tint. Checking animates toward
    // accent over 100 ms and unchecking toward primary over 50 ms, matching the icon fade below.
    val checkColor by animateColorAsState(
        if (checked) accentColor else primaryColor,
        animationSpec = tween(if (checked) 100 else 50)
    )
    val shape = RoundedCornerShape(cornerRadius)

    // Modifier order matters. Alpha dims everything to 30% when disabled. The toggle and minimum
    // touch target come before wrapContentSize, so the tappable area is the larger target while
    // the drawn box is centred and fixed at smallIconSize.
    Box(
        modifier = modifier
            .alpha(if (enabled) 1f else .3f)
            .triStateToggleable(
                state = toggleableState.value,
                onClick = {
                    onCheckedChange(!checked)
                },
                interactionSource = remember { MutableInteractionSource() },
                indication = rememberRipple(
                    bounded = false,
                    radius = 24.dp
                ),
                enabled = enabled,
                role = Role.Checkbox
            )
            .minimumTouchTargetSize()
            .wrapContentSize(Alignment.Center)
            .background(foregroundColor, shape)
            .border(1.dp, checkColor, shape)
            .requiredSize(Dimen.smallIconSize),
        contentAlignment = Alignment.TopStart
    ) {
        AnimatedVisibility(
            visible = checked,
            enter = fadeIn(tween(100)),
            exit = fadeOut(tween(50))
        ) {
            // contentDescription is null because the Checkbox role and toggle state already
            // describe the control.
            Icon(
                painter = imageResource(checkedIcon),
                contentDescription = null,
                tint = checkColor
            )
        }
    }
}
