/*
 * Draws the top bar's back-arrow icon in the theme's accent color, and a tap on it runs the
 * onBackClick callback passed to the constructor.
 */
package de.obviza.ui.node.shop

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.theme.Phase6Theme

private class TopNavigationBarContent(
    private val onBackClick: () -> Unit,
) : @Composable (() -> Unit) {

    @Composable
    override fun invoke() {
        NavigationBarIcon(
            icon = ImageRes.IcoBackArrow,
            color = Phase6Theme.colors.accent,
            onClick = onBackClick
        )
    }
}
