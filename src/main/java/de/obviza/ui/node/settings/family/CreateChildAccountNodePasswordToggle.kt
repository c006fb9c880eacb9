/*
 * Draws the eye icon beside a password field that requests showing or hiding the password, and
 * fades between the two icons when the shown state changes.
 */
package de.obviza.ui.node.settings.family

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.AppImage
import de.obviza.ui.theme.Dimen

@Composable
private fun PasswordInputToggle(
    showPassword: Boolean,
    showPasswordState: MutableState<Boolean>,
    onShowPasswordClick: (Boolean) -> Unit
) {
    // The unbounded ripple lets the tap feedback spread past the padded icon, and remembering the
    // interaction source keeps one source across recompositions.
    val showPasswordModifier = Modifier
        .padding(
            horizontal = Dimen.padding2,
            vertical = 0.dp
        )
        .clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = @Suppress("DEPRECATION_ERROR") rememberRipple(bounded = false)
        ) {
            // Sends the negation of the shared state's current value, so a state of false sends
            // true; this call does not write the state itself.
            onShowPasswordClick(!showPasswordState.value)
        }

    // The animation follows the showPassword argument, not the MutableState, so the icon changes
    // only when the caller recomposes this toggle with a new value.
    AnimatedContent(
        targetState = showPassword,
        modifier = showPasswordModifier,
        transitionSpec = { fadeIn() togetherWith fadeOut() }
    ) { isPasswordShown ->
        val toggleImageRes = if (isPasswordShown) ImageRes.Ico16eyeClosed else ImageRes.Ico16eye

        // Shown text gets the closed-eye icon and hidden text the open-eye icon.
        AppImage(
            imageRes = toggleImageRes
        )
    }
}
