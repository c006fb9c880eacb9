/*
 * Draws the word-match dialog's "normal mode" button, dimmed when the subject is not ready, and on
 * tap hands the subject and that readiness flag to onNormalModeClick.
 */
package de.obviza.ui.node.games

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha

import de.obviza.shared.domain.model.games.GamesSubjectModel
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonThird

internal class WordMatchDialogNormalButton(
    val isReadyForNormalMode: Boolean,
    val onNormalModeClick: (game: GamesSubjectModel, isLocked: Boolean) -> Unit,
    val subject: GamesSubjectModel
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Only opacity changes, 1f when ready and 0.3f otherwise, so the button stays clickable
        // either way; the readiness flag goes in as the callback's second argument, isLocked,
        // which leaves the handler to decide what a not-ready tap does.
        ButtonThird(
            modifier = Modifier.alpha(
                if (isReadyForNormalMode) 1f
                else 0.3f
            ),
            text = TextRes.GamesSelectSubjectWordMatchDialogBtnNormal,
            onClick = {
                onNormalModeClick(subject, isReadyForNormalMode)
            }
        )
    }
}
