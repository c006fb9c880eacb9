package de.obviza.ui.composable.switch_

import androidx.compose.animation.core.TweenSpec
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FractionalThreshold
import androidx.compose.material.LocalAbsoluteElevation
import androidx.compose.material.LocalElevationOverlay
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.swipeable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import de.obviza.ui.composable.slider.minimumTouchTargetSize
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

import kotlin.math.roundToInt

val TrackWidth = 38.dp
val TrackStrokeWidth = 22.dp
val ThumbDiameter = 14.dp
private val ThumbRippleRadius = 18.dp
private val DefaultSwitchPadding = 2.dp
private val SwitchWidth = 38.dp
private val SwitchHeight = 22.dp
/**
 * The checked anchor. A thumb at this offset ends one Dimen.padding1 short of the track's end
 * edge, mirroring the padding1 gap of the unchecked anchor at the start.
 */
private val ThumbPathLength = TrackWidth - (ThumbDiameter + Dimen.padding1)
private val AnimationSpec = TweenSpec<Float>(durationMillis = 100)
private val ThumbDefaultElevation = 1.dp
private val ThumbPressedElevation = 6.dp

/**
 * Switch in the app's primary style: a rounded track with a circular thumb
 * that can be tapped or dragged.
 *
 * @param modifier Modifier to be applied to the switch layout.
 * @param checked whether or not this switch is checked
 * @param enabled whether the switch responds to input
 * @param onCheckedChange callback to be invoked when the switch is toggled; if
 * null, the switch does not respond to input events.
 * @param foregroundColor color of the thumb and of the unchecked track
 * @param primaryColor color of the thumb ring and the track border when unchecked
 * @param accentColor color of the checked track
 */
@Composable
@ExperimentalMaterialApi
fun PrimarySwitch(
    modifier: Modifier = Modifier,
    checked: Boolean,
    enabled: Boolean = true,
    onCheckedChange: ((Boolean) -> Unit)?,
    foregroundColor: Color = Phase6Theme.colors.foreground,
    primaryColor: Color = Phase6Theme.colors.primary,
    accentColor: Color = Phase6Theme.colors.accent,
) {
    // enabled is passed here, unlike in PrimaryLabelSwitch.
    CustomSwitch(
        checked,
        onCheckedChange,
        modifier = modifier,
        enabled,
        checkedThumbColor = foregroundColor,
        uncheckedColor = primaryColor,
        checkedTrackColor = accentColor,
        uncheckedTrackColor = foregroundColor
    )
}

/**
 * [PrimarySwitch] followed by an optional text label in a row.
 *
 * @param modifier Modifier to be applied to the row.
 * @param label text shown after the switch; nothing is shown when null
 * @param checked whether or not this switch is checked
 * @param onCheckedChange callback to be invoked when the switch is toggled; if
 * null, the switch does not respond to input events.
 * @param foregroundColor color of the thumb and of the unchecked track
 * @param primaryColor color of the thumb ring and the track border when unchecked
 * @param accentColor color of the checked track
 * @param labelColor color of the label text
 * @param labelStyle style of the label text
 * @param labelSpacing space between the switch and the label
 */
@Composable
@ExperimentalMaterialApi
fun PrimaryLabelSwitch(
    modifier: Modifier = Modifier,
    label: String? = null,
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    foregroundColor: Color = Phase6Theme.colors.foreground,
    primaryColor: Color = Phase6Theme.colors.primary,
    accentColor: Color = Phase6Theme.colors.accent,
    labelColor: Color = Phase6Theme.colors.primary,
    labelStyle: TextStyle = Phase6Theme.typography.regular12,
    labelSpacing: Dp = 8.dp,
) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        // No enabled or modifier is passed, so this switch always uses CustomSwitch's defaults of
        // true and Modifier; modifier styles the Row.
        CustomSwitch(
            checked,
            onCheckedChange,
            checkedThumbColor = foregroundColor,
            uncheckedColor = primaryColor,
            checkedTrackColor = accentColor,
            uncheckedTrackColor = foregroundColor
        )

        label?.let { text ->
            Text(
                modifier = Modifier.padding(start = labelSpacing),
                text = text,
                color = labelColor,
                style = labelStyle
            )
        }
    }
}

@Composable
@ExperimentalMaterialApi
private fun CustomSwitch(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    checkedThumbColor: Color,
    uncheckedColor: Color,
    checkedTrackColor: Color,
    uncheckedTrackColor: Color
) {
    val paddingPx = with(LocalDensity.current) { Dimen.padding1.toPx() }
    val thumbPathLengthPx = with(LocalDensity.current) { ThumbPathLength.toPx() }
    // Keyed on checked, so a new value from the caller resets it. Until then, local toggles move
    // the thumb straight away.
    val stateValue = remember(checked) { mutableStateOf(checked) }
    // Rebuilt when the callback changes, so the swipe state never calls a stale one. It updates
    // local state before notifying the caller.
    val onCheckedChangeState = remember<((Boolean) -> Unit)>(stateValue, onCheckedChange) {
        {
            stateValue.value = it
            onCheckedChange?.invoke(it)
        }
    }
    val swipeableState = rememberSwipeableStateFor(
        value = stateValue.value,
        onValueChange = onCheckedChangeState,
        animationSpec = AnimationSpec
    )
    val rtl = LocalLayoutDirection.current == LayoutDirection.Rtl

    // Without a callback the switch is neither toggleable nor enlarged to the touch target size
    val toggleModifier = if (onCheckedChange != null) {
        // Shares interactionSource with swipeable, so both taps and drags reach SwitchImpl and
        // raise the thumb's elevation.
        Modifier.toggleable(
            value = stateValue.value,
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            role = Role.Switch,
            onValueChange = {
                stateValue.value = it
                onCheckedChange.invoke(it)
            }
        )
    } else {
        Modifier
    }

    val touchTargetModifier =
        if (onCheckedChange != null) Modifier.minimumTouchTargetSize() else Modifier

    val toggleableModifier = touchTargetModifier.then(toggleModifier)

    // Thumb offsets in px from the start edge: paddingPx is unchecked and thumbPathLengthPx is
    // checked.
    val anchors = mapOf(paddingPx to false, thumbPathLengthPx to true)

    // Toggle and touch-target modifiers come before padding and requiredSize, so the hit area
    // covers the padding too. wrapContentSize centres the fixed 38x22 box when constraints are
    // larger.
    Box(
        modifier
            .then(toggleableModifier)
            .swipeable(
                state = swipeableState,
                anchors = anchors,
                orientation = Orientation.Horizontal,
                enabled = enabled && onCheckedChange != null,
                reverseDirection = rtl,
                interactionSource = interactionSource,
                resistance = null,
                thresholds = { _, _ -> FractionalThreshold(0.5f) }
            )
            .wrapContentSize(Alignment.Center)
            .padding(DefaultSwitchPadding)
            .requiredSize(SwitchWidth, SwitchHeight)

    ) {
        SwitchImpl(
            checked = checked,
            uncheckedColor = uncheckedColor,
            checkedTrackColor = checkedTrackColor,
            uncheckedTrackColor = uncheckedTrackColor,
            checkedThumbColor = checkedThumbColor,
            thumbValue = swipeableState.offset,
            interactionSource = interactionSource
        )
    }
}

@Composable
private fun BoxScope.SwitchImpl(
    checked: Boolean,
    uncheckedColor: Color,
    checkedTrackColor: Color,
    uncheckedTrackColor: Color,
    checkedThumbColor: Color,
    thumbValue: State<Float>,
    interactionSource: InteractionSource
) {
    // Holds the presses and drags still in progress. Each Release, Stop or Cancel removes only its
    // own start, so overlapping gestures keep the thumb raised until all end.
    val interactions = remember { mutableStateListOf<Interaction>() }

    LaunchedEffect(interactionSource) {
        interactionSource.interactions.collect { interaction ->
            when (interaction) {
                is PressInteraction.Press -> interactions.add(interaction)
                is PressInteraction.Release -> interactions.remove(interaction.press)
                is PressInteraction.Cancel -> interactions.remove(interaction.press)
                is DragInteraction.Start -> interactions.add(interaction)
                is DragInteraction.Stop -> interactions.remove(interaction.start)
                is DragInteraction.Cancel -> interactions.remove(interaction.start)
            }
        }
    }

    val elevation = if (interactions.isNotEmpty()) {
        ThumbPressedElevation
    } else {
        ThumbDefaultElevation
    }

    val trackColor = if (checked) {
        checkedTrackColor
    } else {
        uncheckedTrackColor
    }

    val borderColor = if (checked) {
        null
    } else {
        uncheckedColor
    }

    // Unchecked tracks shrink by twice this width, leaving a 1dp border on each side. With a 22dp
    // stroke the inner track is 20dp; checked tracks keep the full 22dp.
    val borderWidth =
        if (checked) {
            0f
        } else {
            with(LocalDensity.current) { 1.dp.toPx() }
        }

    Canvas(
        Modifier
            .align(Alignment.Center)
            .fillMaxSize()
    ) {
        drawTrack(
            borderWidth = borderWidth,
            borderColor = borderColor,
            trackColor = trackColor,
            trackWidth = TrackWidth.toPx(),
            strokeWidth = TrackStrokeWidth.toPx(),
        )
    }
    val elevationOverlay = LocalElevationOverlay.current
    val absoluteElevation = LocalAbsoluteElevation.current + elevation
    // The elevation overlay applies only when the thumb colour is the theme surface and an overlay
    // exists. Its elevation includes the pressed rise, so the tint changes while pressed.
    val thumbColor = if (
        checkedThumbColor == MaterialTheme.colors.surface &&
        elevationOverlay != null
    ) {
        elevationOverlay.apply(checkedThumbColor, absoluteElevation)
    } else {
        checkedThumbColor
    }

    Spacer(
        Modifier
            .align(Alignment.CenterStart)
            .offset { IntOffset(thumbValue.value.roundToInt(), 0) }
            .indication(
                interactionSource = interactionSource,
                indication = null
            )
            .requiredSize(ThumbDiameter)
            .shadow(elevation, CircleShape, clip = false)
            .background(
                color = if (checked) {
                    checkedThumbColor
                } else {
                    uncheckedColor
                },
                shape = CircleShape
            )
            .padding(1.dp)
            .background(color = thumbColor, shape = CircleShape)
    )
}

// Draws the track; when a border color is given, a wider line in that color lies beneath it
private fun DrawScope.drawTrack(
    borderWidth: Float,
    borderColor: Color?,
    trackColor: Color,
    trackWidth: Float,
    strokeWidth: Float
) {
    // Round caps reach strokeRadius past each end, so the line spans exactly trackWidth. With 38dp
    // and 22dp, the line runs from 11 to 27dp and the caps cover 0 to 38dp.
    val strokeRadius = strokeWidth / 2
    // The border is drawn first at full width, so the narrower track on top leaves only a
    // borderWidth rim showing.
    if (borderColor != null) {
        drawLine(
            borderColor,
            start = Offset(strokeRadius, center.y),
            end = Offset(trackWidth - strokeRadius, center.y),
            strokeWidth = strokeWidth,
            cap = StrokeCap.Round
        )
    }

    drawLine(
        trackColor,
        start = Offset(strokeRadius, center.y),
        end = Offset(trackWidth - strokeRadius, center.y),
        strokeWidth = strokeWidth - 2 * borderWidth,
        cap = StrokeCap.Round
    )
}

/**
 * A [SwipeableState] kept in step with [value]: a new value animates the thumb there, and a swipe
 * that settles elsewhere reports the new value through [onValueChange].
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun <T : Any> rememberSwipeableStateFor(
    value: T,
    onValueChange: (T) -> Unit,
    animationSpec: androidx.compose.animation.core.AnimationSpec<Float>,
): androidx.compose.material.SwipeableState<T> {
    val swipeableState = remember {
        androidx.compose.material.SwipeableState(initialValue = value, animationSpec = animationSpec)
    }
    val forceAnimationCheck = remember { mutableStateOf(false) }
    androidx.compose.runtime.LaunchedEffect(value, forceAnimationCheck.value) {
        if (value != swipeableState.currentValue) {
            swipeableState.animateTo(value)
        }
    }
    androidx.compose.runtime.DisposableEffect(swipeableState.currentValue) {
        if (value != swipeableState.currentValue) {
            onValueChange(swipeableState.currentValue)
            forceAnimationCheck.value = !forceAnimationCheck.value
        }
        onDispose { }
    }
    return swipeableState
}
