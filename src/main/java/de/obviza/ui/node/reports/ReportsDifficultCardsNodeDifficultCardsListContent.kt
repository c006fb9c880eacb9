/*
 * Lays out the difficult-cards body as a column padded by the given content padding. The node's
 * header sits at the top, and below it a lazy column holds one DifficultCardItem per card, built
 * from its question, answer and failure counter.
 */
package de.obviza.ui.node.reports

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.model.reports.difficult_cards.ReportsDifficultCardModel

/**
 * contentPadding applies only to the outer column, and modifier applies only to the inner lazy
 * list.
 */
internal class ReportsDifficultCardsNodeDifficultCardsListContent(
    private val contentPadding: PaddingValues,
    private val node: ReportsDifficultCardsNode,
    private val modifier: Modifier,
    private val difficultCards: List<ReportsDifficultCardModel>,
) {
	/**
	 * Rows get no key and a null content type, so Compose tracks them by position. An empty card
	 * list leaves only the header showing.
	 */
	@Composable
	operator fun invoke() = Column(modifier = Modifier
		.fillMaxSize()
		.padding(
			paddingValues = contentPadding
		),
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start,
		content = {
			node.DifficultCardHeader()
			LazyColumn(
				modifier = modifier.fillMaxSize(),
				content = {
					items(
						items = difficultCards,
						key = null,
						contentType = { null },
						itemContent = {
							node.DifficultCardItem(
								question = it.question,
								answer = it.answer,
								counter = it.failureCounter
							)
						}
					)
				}
			)
		}
	)

}
