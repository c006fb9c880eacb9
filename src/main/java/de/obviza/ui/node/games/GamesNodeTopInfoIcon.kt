/*
 * Supplies the info icon as a composable that takes a RowScope, so it fits a row-scoped slot. It
 * uses the theme's hero accent tint and calls onInfoClick when tapped.
 */
package de.obviza.ui.node.games

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.theme.Phase6Theme

internal class GamesNodeTopInfoIcon(
    private val onInfoClick: () -> Unit,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        NavigationBarIcon(
            imageRes = ImageRes.IcoInfo,
            tint = Phase6Theme.colors.heroAccent,
            onClick = onInfoClick,
        )
    }
}
