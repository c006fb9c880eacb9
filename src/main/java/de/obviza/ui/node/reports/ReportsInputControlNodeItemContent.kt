/*
 * Draws one lazy-list row by reading the card at index and passing its question, answer and user
 * answer to the node's card item.
 */
package de.obviza.ui.node.reports

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import de.obviza.shared.domain.model.reports.input_control.ReportsInputControlCardModel

/** Renders the card at the given index of the list. */
@Composable
fun LazyItemScope.ReportsInputControlNodeItemContent(
    items: List<ReportsInputControlCardModel>,
    node: ReportsInputControlNode,
    index: Int,
) {
    // index must lie within items, or this lookup throws.
    val item = items[index]
    with(node) { InputControlCardItem(question = item.question, answer = item.answer, userAnswer = item.userAnswer) }
}
