/*
 * Draws one row of the days list by index. invoke looks up items[index] and hands it to
 * node.ListItem together with the stored padding, the selected index and the click callback, using
 * the Regular16 font.
 */
package de.obviza.ui.node.reports

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import de.obviza.shared.domain.model.reports.activity.ReportsActivityDayInfoModel
import de.obviza.ui.composable.Font

class ReportsActivityNodeDaysListItemLambda (
    private val items: List<ReportsActivityDayInfoModel>,
    private val node: ReportsActivityNode,
    private val listItemPadding: PaddingValues,
    private val selectedIndex: Int,
    private val onItemClick: (index: Int) -> Unit
) {
    @Composable
    operator fun invoke(
    itemScope: LazyItemScope,
    index: Int
  ) {
        // itemScope is not used here, and items[index] throws if the index lies outside the list.
        node.ListItem(
      values = listItemPadding,
      index = index,
      selectedIndex = selectedIndex,
      data = items[index],
      font = Font.Regular16,
      onClickDay = onItemClick,
    )
    }
}
