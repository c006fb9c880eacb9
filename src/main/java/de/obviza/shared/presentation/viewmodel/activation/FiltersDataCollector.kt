/*
 * Stores each emitted filter set in the activation view model's state, then requests a fresh
 * filtered card count.
 */
package de.obviza.shared.presentation.viewmodel.activation

import de.obviza.shared.domain.model.filters.SubjectContentFiltersModel

import kotlinx.coroutines.flow.FlowCollector

internal class FiltersDataCollector(
    private val viewModel: ActivationViewModel,
) : FlowCollector<SubjectContentFiltersModel> {
    override suspend fun emit(value: SubjectContentFiltersModel) {
        viewModel.updateState { copy(filters = value) }
        // The count request comes after the state update, so the recount works from the new
        // filters.
        viewModel.obtainIntent(ActivationViewContract.Intent.InternalGetUpdatedFilteredCardsCountData)
    }
}
