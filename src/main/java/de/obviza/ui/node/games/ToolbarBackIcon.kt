/*
 * Shows the toolbar back-arrow icon in the theme's accent color and passes taps straight to the
 * caller's callback.
 */
package de.obviza.ui.node.games

import androidx.compose.runtime.Composable

import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.theme.Phase6Theme

@Composable
internal fun ToolbarBackIcon(onBackClick: () -> Unit) {
    NavigationBarIcon(
        image = ImageRes.IcoBackArrow,
        color = Phase6Theme.colors.accent,
        onClick = onBackClick,
    )
}
