/*
 * Draws a back-arrow navigation bar icon, tinted with the theme's accent color, that calls
 * onBackClick when it is clicked.
 */
package de.obviza.ui.node.settings.family

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.theme.Phase6Theme

@JvmInline
internal value class TopNavigationBarIcon(private val onBackClick: () -> Unit) {

    @Composable
    operator fun invoke() {
        NavigationBarIcon(
            icon = ImageRes.IcoBackArrow,
            tint = Phase6Theme.colors.accent,
            onClick = onBackClick
        )
    }
}
