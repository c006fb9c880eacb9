/*
 * Holds a back-click handler and, when invoked during composition, draws a back-arrow navigation
 * bar icon tinted with the theme accent colour.
 */
package de.obviza.ui.node.settings

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.theme.Phase6Theme

class BackNavigationIcon(
    private val onBackClick: () -> Unit
) {

    @Composable
    operator fun invoke() = NavigationBarIcon(
        image = ImageRes.IcoBackArrow,
        onClick = onBackClick,
        tint = Phase6Theme.colors.accent
    )

}
