/*
 * Reloads the activation list for a search query, waiting for a debounce delay first unless the
 * query is blank.
 */
package de.obviza.shared.presentation.viewmodel.activation

import de.obviza.shared.presentation.util.DEBOUNCE_DELAY_IN_MILLIS
import kotlinx.coroutines.delay

internal class SearchQueryHandler(
    private val query: String,
    private val viewModel: ActivationViewModel,
) {
    suspend operator fun invoke() {
        // Debounce non-blank queries before reloading the list
        if (query.isNotBlank()) delay(DEBOUNCE_DELAY_IN_MILLIS)
        // Subject id and mode are read after the delay, so changes made during the wait are used.
        viewModel.obtainIntent(ActivationViewContract.Intent.InternalLoadListData(
            subjectId = viewModel.state.subjectId, mode = viewModel.state.mode
        ))
    }
}
