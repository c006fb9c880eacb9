/*
 * Copies each emitted search result into the activation view model's state, taking the units as
 * list data along with the selection text, selection flag and filter flag.
 */
package de.obviza.shared.presentation.viewmodel.activation

import de.obviza.shared.domain.model.activation.ActivationSearchResultModel

import kotlinx.coroutines.flow.FlowCollector

internal class ListDataCollector(
    private val viewModel: ActivationViewModel,
) : FlowCollector<ActivationSearchResultModel> {
    /**
     * Each emission replaces the list and flags outright; nothing is merged with earlier results.
     */
    override suspend fun emit(value: ActivationSearchResultModel) {
        viewModel.updateState {
            copy(
                // An empty result keeps the current loading flag
                loading = if (value.units.isEmpty()) this.loading else false,
                data = value.units,
                selectedCardsText = value.selectionText,
                hasSelection = value.hasSelection,
                isFilterSelected = value.isFiltered,
            )
        }
    }
}
