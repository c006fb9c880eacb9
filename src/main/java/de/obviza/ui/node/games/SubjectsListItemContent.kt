/*
 * Renders one row of the subjects lazy list as a composable item-content function: given the row's
 * LazyItemScope and index, it picks that subject from items and draws it with node.SubjectItem,
 * passing on both click callbacks.
 */
package de.obviza.ui.node.games

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import de.obviza.shared.domain.model.games.GamesSubjectModel

private class SubjectsListItemContent(
    val items: List<GamesSubjectModel>,
    val node: GamesSelectSubjectNode,
    val onSubjectItemClick: (subjectModel: GamesSubjectModel) -> Unit,
    val onBuySubjectClick: (subjectModel: GamesSubjectModel) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // with(scope) is needed because animateItemPlacement is only reachable on a LazyItemScope
        // receiver; items[index] throws if index falls outside the list.
        node.SubjectItem(with(scope) { Modifier.animateItemPlacement() }, items[index], onSubjectItemClick, onBuySubjectClick)
    }
}
