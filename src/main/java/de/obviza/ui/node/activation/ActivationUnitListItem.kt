/*
 * Draws one activation unit as a lazy-list item through the node's UnitItem. The selection and
 * expand callbacks are passed through unchanged.
 */
package de.obviza.ui.node.activation

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.model.activation.ActivationUnitModel

@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun LazyItemScope.ActivationUnitListItem(
    node: ActivationNode,
    unit: ActivationUnitModel,
    onSelectUnitClick: (ActivationUnitModel) -> Unit,
    onUnitGroupClick: (ActivationUnitModel) -> Unit
) {
    with(node) {
        // animateItemPlacement needs the LazyItemScope receiver and the experimental opt-in. It
        // animates this row when its position in the list changes.
        UnitItem(
            modifier = Modifier.animateItemPlacement(),
            model = unit,
            onSelectionChange = onSelectUnitClick,
            onExpandChange = onUnitGroupClick
        )
    }
}
