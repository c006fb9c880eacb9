/*
 * Draws the subject at the given index of items as one lazy list row, passing the three click
 * callbacks straight to SubjectItem. The index must lie within items, or the lookup throws.
 */
package de.obviza.ui.node.input

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import de.obviza.shared.domain.model.input.InputSubjectModel

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun LazyItemScope.SubjectItemContent(
    items: List<InputSubjectModel>,
    index: Int,
    onSubjectItemClick: (InputSubjectModel) -> Unit,
    onItemOptionClick: (InputSubjectModel) -> Unit,
    onBuySubjectClick: (InputSubjectModel) -> Unit
) {
    val item = items[index]
    // animateItemPlacement animates the row when its position in the list changes, and it needs
    // keyed items to do so. It is an experimental foundation API, so the function carries the
    // opt-in.
    SubjectItem(
        modifier = Modifier.animateItemPlacement(),
        item = item,
        onSubjectItemClick = onSubjectItemClick,
        onItemOptionClick = onItemOptionClick,
        onBuySubjectClick = onBuySubjectClick
    )
}
