/*
 * Handles a click that opens filter options. It hides the keyboard first; if filters are loaded,
 * it requests options for the current subject, query and filters and stores a successful result in
 * state.
 */
package de.obviza.shared.presentation.viewmodel.library

import kotlinx.coroutines.CoroutineScope

/** [LibraryViewModel]'s lambda implementation */
internal class ClickOpenFilterOptionsHandler(
    private val viewModel: LibraryViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.emitAction(LibraryViewContract.Action.HideKeyboard)
        // If no filters are loaded yet, nothing happens after hiding the keyboard.
        val contentFilterModel = viewModel.state.filters ?: return
        viewModel.libraryDataStore
            .getFilterOptionsDataBundle(
                subjectId = viewModel.state.subjectId,
                searchQuery = viewModel.state.searchQuery,
                filtersModel = contentFilterModel
            )
            .onSuccess { data ->
                viewModel.updateState {
                    // On failure, the previous options bundle stays unchanged.
                    copy(filterOptionsBundle = data)
                }
            }
    }
}
