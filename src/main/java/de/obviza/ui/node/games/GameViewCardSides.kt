/*
 * Splits a true/false card into a front and a back, each in its own foreground container with zero
 * padding, with the front placed above the back.
 */
package de.obviza.ui.node.games

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.model.games.true_false.GameTrueFalseCardModel
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.theme.Dimen

// Both sides share the column height equally.
@Composable
internal fun ColumnScope.GameViewCardSides(animatedCard: GameTrueFalseCardModel) {
    // Modifier.weight is only available inside a ColumnScope, which is why this function is
    // declared as an extension on it.
    ForegroundContainer(
        modifier = Modifier.weight(1f),
        padding = Dimen.zero,
    ) {
        GameViewCardFront(animatedCard)
    }
    ForegroundContainer(
        modifier = Modifier.weight(1f),
        padding = Dimen.zero,
    ) {
        GameViewCardBack(animatedCard)
    }
}
