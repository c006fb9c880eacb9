/*
 * Renders a ButtonThird labelled with the leaderboard-unlocked reminder's do-not-ask text; each
 * click goes straight to the onDoNotAskAgain callback supplied at construction.
 */
package de.obviza.ui.node.learn_center

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonThird

private class DoNotAskAgainButton(
    private val onDoNotAskAgain: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        ButtonThird(
            title = TextRes.LearnCenterDialogRemindLeaderboardUnlockedBtnDoNotAsk,
            onClick = onDoNotAskAgain
        )
    }
}
