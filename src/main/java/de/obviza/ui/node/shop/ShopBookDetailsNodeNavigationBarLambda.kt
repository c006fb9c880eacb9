/*
 * Draws the navigation bar's back-arrow icon, tinted with the theme's accent colour, and runs the
 * supplied onBackClick callback when the icon is tapped.
 */
package de.obviza.ui.node.shop

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.theme.Phase6Theme

internal class ShopBookDetailsNodeNavigationBarLambda(
    private val onBackClick: () -> Unit
) {
    @Composable
    operator fun invoke() {
        NavigationBarIcon(
            icon = ImageRes.IcoBackArrow,
            tint = Phase6Theme.colors.accent,
            onClick = onBackClick
        )
    }
}
