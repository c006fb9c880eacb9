/*
 * Draws the word-match dialog's primary "explore" button, which on tap reports the held subject to
 * onExplorerModeClick.
 */
package de.obviza.ui.node.games

import androidx.compose.runtime.Composable

import de.obviza.shared.domain.model.games.GamesSubjectModel
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary

internal class WordMatchDialogExplorerButton(
    val onExplorerModeClick: (game: GamesSubjectModel) -> Unit,
    val subject: GamesSubjectModel
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The click lambda uses the subject passed in at construction, not one read at tap time.
        ButtonPrimary(
            text = TextRes.GamesSelectSubjectWordMatchDialogBtnExplore,
            onClick = {
                onExplorerModeClick(subject)
            }
        )
    }
}
