/*
 * Adds subject rows to a lazy list by handing each model and the three unchanged click callbacks
 * to the node's SubjectItem, which draws the row.
 */
package de.obviza.ui.node.library

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.model.library.LibrarySubjectModel

// One animated SubjectItem row per subject in the list.
@OptIn(ExperimentalFoundationApi::class)
internal fun LazyListScope.subjectItems(
    node: LibraryHomeNode,
    items: List<LibrarySubjectModel>,
    onItemOptionClick: (LibrarySubjectModel) -> Unit,
    onSubjectItemClick: (LibrarySubjectModel) -> Unit,
    onBuySubjectClick: (LibrarySubjectModel) -> Unit,
) {
    // No key is given, so each row is keyed by its index and the placement animation follows
    // positions rather than particular subjects. An empty list adds no rows.
    items(items) { model ->
        node.SubjectItem(
            Modifier.animateItemPlacement(),
            model,
            onItemOptionClick,
            onSubjectItemClick,
            onBuySubjectClick,
        )
    }
}
