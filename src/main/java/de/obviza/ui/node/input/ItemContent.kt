/*
 * Draws one lazy list row by index. The item at that index is cast to an input unit, and its card
 * content is placed in a container that animates when the row changes position.
 */
package de.obviza.ui.node.input

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.model.input.InputUnitModel
import de.obviza.ui.composable.ForegroundContainer

class ItemContent(
    private val items: List<Any>,
    private val node: InputSelectUnitNode,
    private val onItemClick: (InputUnitModel) -> Unit,
    private val onItemOptionClick: (InputUnitModel) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The scope receiver is needed because animateItemPlacement can only be called inside
        // LazyItemScope.
        with(scope) {
            // Throws if the item at this index is not an InputUnitModel.
            val item = items[index] as InputUnitModel
            ForegroundContainer(
                modifier = Modifier
                    .animateItemPlacement()
            ) {
                ItemCardContent(
                    node,
                    item,
                    onItemClick,
                    onItemOptionClick
                )
            }
        }
    }
}
