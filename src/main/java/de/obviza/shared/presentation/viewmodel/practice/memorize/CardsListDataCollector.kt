/*
 * Collects cards from a flow and stores each one in the memorizing view model's state for display.
 */
package de.obviza.shared.presentation.viewmodel.practice.memorize

import de.obviza.shared.domain.model.practice.memorizing.MemorizingCardModel
import kotlinx.coroutines.flow.FlowCollector

internal class CardsListDataCollector(
    private val viewModel: MemorizingViewModel
) : FlowCollector<MemorizingCardModel> {

    /**
     * Each emission overwrites the card field, so the state holds only the most recently emitted
     * card.
     */
    override suspend fun emit(value: MemorizingCardModel) {
        // Receiving the card data also ends the loading state.
        viewModel.updateState { copy(loading = false, card = value) }
    }
}
