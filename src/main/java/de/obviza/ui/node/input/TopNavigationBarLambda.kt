/*
 * Draws a back-arrow icon in the theme's accent color and hands its clicks straight to the back
 * callback.
 */
package de.obviza.ui.node.input

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.theme.Phase6Theme

class TopNavigationBarLambda(
    val onBackClick: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        NavigationBarIcon(
            icon = ImageRes.IcoBackArrow,
            tint = Phase6Theme.colors.accent,
            onClick = onBackClick,
        )
    }
}
