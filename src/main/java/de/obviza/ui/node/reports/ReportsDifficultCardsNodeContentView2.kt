/*
 * Shows the node's difficult-cards list inside a full-width BlurContainer, clipped with Dimen.zero
 * for both clipRounded arguments. BlurContainer's isVisible flag is the inverse of
 * hasPremiumAccount, so the premium state alone switches it, while the list is composed either
 * way.
 */
package de.obviza.ui.node.reports

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.model.reports.difficult_cards.ReportsDifficultCardModel
import de.obviza.ui.composable.BlurContainer
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.theme.Dimen

internal class ReportsDifficultCardsNodeContentView2(
    private val hasPremiumAccount: Boolean,
	private val node: ReportsDifficultCardsNode,
	private val difficultCards: List<ReportsDifficultCardModel>,
    private val loading: Boolean,
    private val refreshing: Boolean,
    private val onRefresh: () -> Unit,
) {
	/**
	 * Hands the incoming padding values to node.DifficultCardsList together with the cards, the
	 * loading and refreshing flags and the refresh callback, so the list itself decides how those
	 * states look.
	 */
	@Composable
	operator fun invoke(values: PaddingValues) = BlurContainer(modifier = Modifier
		.fillMaxWidth()
		.clipRounded(
			Dimen.zero,
			Dimen.zero
		), isVisible = !hasPremiumAccount, content = {
			node.DifficultCardsList(
				Modifier.fillMaxSize(),
				difficultCards,
				loading,
				refreshing,
				values,
				onRefresh,
			)
		}
	)
}
