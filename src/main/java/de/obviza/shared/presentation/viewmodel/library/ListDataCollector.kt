/*
 * Stores each emitted search result as the list data and clears the loading flag.
 */
package de.obviza.shared.presentation.viewmodel.library

import de.obviza.shared.domain.model.library.LibrarySearchResultModel

import kotlinx.coroutines.flow.FlowCollector

/** [LibraryViewModel]'s lambda implementation */
internal class ListDataCollector(
    private val viewModel: LibraryViewModel,
) : FlowCollector<LibrarySearchResultModel> {

    override suspend fun emit(value: LibrarySearchResultModel) {
        viewModel.updateState {
            // Both fields change in one copy, so state never holds the new data while loading is
            // still true.
            copy(
                loading = false,
                data = value
            )
        }
    }
}
