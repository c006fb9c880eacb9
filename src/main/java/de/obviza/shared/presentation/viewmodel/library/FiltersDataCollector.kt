/*
 * Stores each emitted filters model in state and then requests an updated count of filtered cards.
 */
package de.obviza.shared.presentation.viewmodel.library

import de.obviza.shared.domain.model.filters.SubjectContentFiltersModel

import kotlinx.coroutines.flow.FlowCollector

/** [LibraryViewModel]'s lambda implementation */
internal class FiltersDataCollector(
    private val viewModel: LibraryViewModel
) : FlowCollector<SubjectContentFiltersModel> {

    override suspend fun emit(value: SubjectContentFiltersModel) {
        viewModel.updateState {
            copy(
                filters = value
            )
        }
        // This runs after the state update, so the intent is issued only once the new filters are
        // in state.
        viewModel.obtainIntent(LibraryViewContract.Intent.InternalGetUpdatedFilteredCardsCountData)
    }
}
