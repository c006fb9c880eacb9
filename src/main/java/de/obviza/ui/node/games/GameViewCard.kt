/*
 * Draws a true/false game card as one container that fills the space it is given and holds both
 * card sides, stacked in the caller's column.
 */
package de.obviza.ui.node.games

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxSize
import de.obviza.shared.domain.model.games.true_false.GameTrueFalseCardModel
import de.obviza.ui.composable.LinearContainer
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.theme.Dimen

@Composable
internal fun ColumnScope.GameViewCard(
    model: GameTrueFalseCardModel,
) {
    // The fill and the rounded clip are set on this outer container, so both sides inside are
    // clipped together.
    LinearContainer(
        modifier = Modifier.fillMaxSize().clipRounded(),
        heightFactor = Dimen.padding1,
    ) {
        GameViewCardSides(model)
    }
}
