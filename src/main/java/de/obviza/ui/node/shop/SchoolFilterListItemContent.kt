/*
 * Draws one cell of a lazy grid of school filters: the grid passes a cell index, which picks the
 * model from items, and the cell is marked selected when its id matches schoolIdFilter.
 */
package de.obviza.ui.node.shop

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import de.obviza.shared.domain.model.shop.ShopSchoolFilterModel

internal class SchoolFilterListItemContent(
    private val items: List<ShopSchoolFilterModel>,
    private val schoolIdFilter: Int?,
    private val onItemClick: (ShopSchoolFilterModel) -> Unit,
) : @Composable (LazyGridItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index must lie within items, or this access throws.
        val item = items[index]
        // A null schoolIdFilter makes the safe call yield null, so no cell is selected.
        val selected = schoolIdFilter?.equals(item.id) == true
        // Stable click wrapper, recreated only when the callback changes
        val onClick = remember(onItemClick) {
            { model: ShopSchoolFilterModel -> onItemClick(model) }
        }
        SchoolFilterListItem(
            item = item,
            selected = selected,
            onClick = onClick
        )
    }
}
