/*
 * Shows the GamesMoreGamesItemTitle text as TextPrimary in the Regular12 font, rather than as a
 * NavigationBarTitle.
 */
package de.obviza.ui.node.games

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.TextPrimary

@Composable
internal fun GamesMoreGamesTitle() {
    TextPrimary(
        text = TextRes.GamesMoreGamesItemTitle,
        font = Font.Regular12,
    )
}
