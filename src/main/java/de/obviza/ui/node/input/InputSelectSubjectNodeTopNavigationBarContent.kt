/*
 * Draws the top bar's back-arrow icon, tinted with the theme's accent color, and calls the stored
 * onBackClick callback when the icon is clicked.
 */
package de.obviza.ui.node.input

import androidx.compose.runtime.Composable

import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.theme.Phase6Theme

internal class InputSelectSubjectNodeTopNavigationBarContent(
    private val onBackClick: () -> Unit,
) {

    @Composable
    fun Content() {
        NavigationBarIcon(
            imageRes = ImageRes.IcoBackArrow,
            tint = Phase6Theme.colors.accent,
            onClick = onBackClick
        )
    }
}
