/*
 * Provides the app's slider, a Material3 Slider with app colours and a custom thumb and track. The
 * same colours object feeds the Slider and the custom track, so the two cannot disagree.
 * activeTrackColor paints the active track and fills the thumb. minimumTouchTargetSize is an alias
 * for Material's minimum interactive size modifier.
 */
package de.obviza.ui.composable.slider

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.minimumInteractiveComponentSize
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import de.obviza.ui.theme.Phase6Theme

/**
 * Grows the element to the minimum touch size (48dp) where it is smaller; the drawn content stays
 * centred at its own size.
 */
fun Modifier.minimumTouchTargetSize(): Modifier = this.minimumInteractiveComponentSize()

/**
 * The app's slider: accent track and a round accent thumb with a border.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PrimarySlider(
    modifier: Modifier = Modifier,
    value: Float,
    onValueChange: (Float) -> Unit,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    steps: Int = 0,
    enabled: Boolean = true,
    thumbBorderColor: Color = Phase6Theme.colors.foreground,
    activeTrackColor: Color = Phase6Theme.colors.accent,
    inactiveTrackColor: Color = Phase6Theme.colors.background,
) {
    // thumbColor is set here as well, although the custom thumb below draws its own circle.
    val colors = SliderDefaults.colors(
        thumbColor = activeTrackColor,
        activeTrackColor = activeTrackColor,
        inactiveTrackColor = inactiveTrackColor,
    )
    // The thumb is a 24dp circle filled with activeTrackColor and ringed by a 3dp border in
    // thumbBorderColor. The track lambda receives the slider's state and draws the default Track
    // with the shared colours and the enabled flag, so the disabled styling follows the slider.
    Slider(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        valueRange = valueRange,
        steps = steps,
        colors = colors,
        thumb = {
            Box(
                modifier = Modifier
                    .size(24.dp)
                    .background(activeTrackColor, CircleShape)
                    .border(3.dp, thumbBorderColor, CircleShape)
            )
        },
        track = { state -> SliderDefaults.Track(sliderState = state, colors = colors, enabled = enabled) },
    )
}
