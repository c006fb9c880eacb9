/*
 * Draws the back-arrow icon on the theme's accent colour and forwards taps to onBackClick. It
 * keeps no state of its own.
 */
package de.obviza.ui.node.reports

import androidx.compose.runtime.Composable

import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.theme.Phase6Theme

internal class TopNavigationBarLeading(
    private val onBackClick: () -> Unit
) {
    @Composable
    operator fun invoke() {
        NavigationBarIcon(
            imageResource = ImageRes.IcoBackArrow,
            onClick = onBackClick,
            backgroundColor = Phase6Theme.colors.accent
        )
    }
}
