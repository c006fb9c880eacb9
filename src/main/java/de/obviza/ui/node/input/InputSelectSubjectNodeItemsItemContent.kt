/*
 * Renders one lazy-list row: Content takes the row's LazyItemScope and index, looks up the subject
 * in items and passes it to the node's SubjectsListSubjectItem along with the stored dictionary
 * flag and click callbacks.
 */
package de.obviza.ui.node.input

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import de.obviza.shared.domain.model.input.InputSubjectModel

class InputSelectSubjectNodeItemsItemContent(
    private val items: List<InputSubjectModel>,
    private val onSubjectItemClick: (InputSubjectModel) -> Unit,
    private val isFromDictionary: Boolean,
    private val onItemOptionClick: (InputSubjectModel) -> Unit,
    private val onBuySubjectClick: (InputSubjectModel) -> Unit,
) {

    /**
     * The opt-in covers animateItemPlacement, which is experimental and callable only inside the
     * LazyItemScope that the with block enters.
     */
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    fun Content(scope: LazyItemScope, index: Int) {
        (
            with(scope) {
                InputSelectSubjectNode.SubjectsListSubjectItem(
                    isFromDictionary,
                    onItemOptionClick,
                    onBuySubjectClick,
                    Modifier.animateItemPlacement(),
                    items[index],
                    onSubjectItemClick
                )
            }
            )
    }
}
