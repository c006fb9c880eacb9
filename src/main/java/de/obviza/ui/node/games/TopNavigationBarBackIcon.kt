/*
 * Draws the back-arrow navigation icon in the theme's accent color, forwarding taps to the held
 * onBackClick.
 */
package de.obviza.ui.node.games

import androidx.compose.runtime.Composable

import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.theme.Phase6Theme

internal class TopNavigationBarBackIcon(val onBackClick: () -> Unit) : @Composable () -> Unit {
    @Composable
    override fun invoke() = NavigationBarIcon(
        icon = ImageRes.IcoBackArrow,
        color = Phase6Theme.colors.accent,
        onClick = onBackClick
    )
}
