/*
 * Lazy-list item content that renders one library unit through the node, with animated placement.
 */
package de.obviza.ui.node.library

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.model.library.LibraryUnitModel

internal class LibraryNodeUnitLambda(
    private val node: LibraryNode,
    private val unit: LibraryUnitModel,
    private val onUnitCheckedChange: (LibraryUnitModel) -> Unit,
    private val onUnitGroupClick: (LibraryUnitModel) -> Unit,
) : (@Composable (LazyItemScope) -> Unit) {

    @Composable
    override operator fun invoke(scope: LazyItemScope) {
        // The modifier is built in the item scope so that placement is animated. Both callbacks
        // are passed on as given; UnitItem receives the unit and decides when to call them and
        // with what.
        node.UnitItem(
            modifier = with(scope) { Modifier.animateItemPlacement() },
            item = unit,
            onToggleUnitSelectionState = onUnitCheckedChange,
            onToggleUnitExpandableState = onUnitGroupClick
        )
    }
}
