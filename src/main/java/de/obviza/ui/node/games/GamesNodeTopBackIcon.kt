/*
 * Supplies a back-arrow icon as a composable lambda for a navigation bar, tinted with the theme's
 * hero accent, that calls onBackClick when tapped.
 */
package de.obviza.ui.node.games

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.theme.Phase6Theme

internal class GamesNodeTopBackIcon(
    private val onBackClick: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        NavigationBarIcon(
            imageRes = ImageRes.IcoBackArrow,
            tint = Phase6Theme.colors.heroAccent,
            onClick = onBackClick,
        )
    }
}
