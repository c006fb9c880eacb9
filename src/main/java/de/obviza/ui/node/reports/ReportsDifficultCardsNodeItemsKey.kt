/*
 * Turns a per-card key function into an index-based one: invoke(i) applies the key function to
 * items[i].
 */
package de.obviza.ui.node.reports

import de.obviza.shared.domain.model.reports.difficult_cards.ReportsDifficultCardModel

class ReportsDifficultCardsNodeItemsKey(
    private val key: ((reportsDifficultCardModel: ReportsDifficultCardModel) -> Any?),
	private val items: List<ReportsDifficultCardModel>,
) : Function1<Int, Any?> {
	override fun invoke(index: Int) = key(items[index])
}
