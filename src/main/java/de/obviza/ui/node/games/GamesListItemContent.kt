/*
 * Renders one grid cell. It casts the entry at the given index to GameItemModel and draws it
 * through node's GameItem, passing onGameClick for taps.
 */
package de.obviza.ui.node.games

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import de.obviza.shared.domain.model.games.GameItemModel

internal class GamesListItemContent(
    private val items: List<Any?>,
    private val node: GamesNode,
    private val onGameClick: (GameItemModel) -> Unit,
) : @Composable (LazyGridItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyGridItemScope, i: Int) {
        // If items holds a different type at this index, the cast throws ClassCastException during
        // composition.
        @Suppress("UNCHECKED_CAST")
        val model = items[i] as GameItemModel
        // Modifier is left at its default value
        node.GameItem(model = model, onClick = onGameClick)
    }
}
