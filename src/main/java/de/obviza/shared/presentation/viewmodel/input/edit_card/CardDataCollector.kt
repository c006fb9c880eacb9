/*
 * Collects card models from a flow and applies each one to state through CollectCardDataUpdate.
 */
package de.obviza.shared.presentation.viewmodel.input.edit_card

import de.obviza.shared.domain.model.input.InputCardModel

import kotlinx.coroutines.flow.FlowCollector

private class CardDataCollector(
    private val viewModel: InputEditCardViewModel
) : FlowCollector<InputCardModel> {

    private var index = 0

    override suspend fun emit(value: InputCardModel) {
        // The counter is read only here; after Int.MAX_VALUE emissions it wraps negative and emit
        // throws.
        if (index++ < 0) throw ArithmeticException("Index overflow has happened")
        viewModel.updateState(
            CollectCardDataUpdate(
                data = value
            )
        )
    }
}
