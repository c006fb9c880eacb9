/*
 * Loads the library list for the current subject and the given query. Non-blank queries wait a
 * debounce delay first. When the load succeeds, the view is asked to scroll back to the top.
 */
package de.obviza.shared.presentation.viewmodel.library

import de.obviza.shared.presentation.util.DEBOUNCE_DELAY_IN_MILLIS
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** [LibraryViewModel]'s lambda implementation */
internal class SearchQueryHandler(
    private val searchQuery: String,
    private val viewModel: LibraryViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // debounce non-blank queries before loading the list
        if (!searchQuery.isBlank()) {
            // A blank query, such as a cleared search field, loads immediately with no delay.
            delay(DEBOUNCE_DELAY_IN_MILLIS)
        }
        val result = viewModel.libraryDataStore
            .loadListData(subjectId = viewModel.state.subjectId, searchQuery = searchQuery)
        // A failed result emits nothing; no other use is made of it here.
        if (result.isSuccess) {
            viewModel.emitAction(LibraryViewContract.Action.ResetScrollToTop)
        }
    }
}
