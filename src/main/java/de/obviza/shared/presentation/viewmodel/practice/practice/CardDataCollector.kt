/*
 * Mirrors a nullable card flow into the practice state, keeping the current card and the
 * cardDataEmpty flag in step.
 */
package de.obviza.shared.presentation.viewmodel.practice.practice

import de.obviza.shared.domain.model.practice.practice.PracticeCardModel
import kotlinx.coroutines.flow.FlowCollector

internal class CardDataCollector(
    private val viewModel: PracticeViewModel,
) : FlowCollector<PracticeCardModel?> {
    override suspend fun emit(value: PracticeCardModel?) {
        viewModel.updateState {
            // Both fields change in one copy, so a null emission clears the card and sets
            // cardDataEmpty to true together.
            copy(cardDataEmpty = value == null, currentCard = value)
        }
    }
}
