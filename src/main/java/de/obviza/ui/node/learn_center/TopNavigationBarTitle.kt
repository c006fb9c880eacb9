/*
 * Shows the top navigation bar title in the theme's heroAccent colour when a title was given at
 * construction; a null title renders nothing at all.
 */
package de.obviza.ui.node.learn_center

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.NavigationBarTitle
import de.obviza.ui.theme.Phase6Theme

private class TopNavigationBarTitle(
    private val title: TextRes?,
) {
    @Composable
    operator fun invoke() {
        title?.let {
            NavigationBarTitle(
                color = Phase6Theme.colors.heroAccent,
                title = title,
            )
        }
    }
}
