/*
 * Shows a navigation bar title built from the GamesGameToolbarTitle text resource, and sets its
 * color to the theme's heroAccent instead of leaving NavigationBarTitle's default.
 */
package de.obviza.ui.node.games

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.NavigationBarTitle
import de.obviza.ui.theme.Phase6Theme

@Composable
internal fun GamesGameToolbarTitle() {
    NavigationBarTitle(
        text = TextRes.GamesGameToolbarTitle,
        color = Phase6Theme.colors.heroAccent,
    )
}
