/*
 * Sets loading to the given flag and isMainEnabled to its inverse, clears suggestions and leaves
 * the initial state.
 */
package de.obviza.shared.presentation.viewmodel.dictionary

internal class SearchLoadingUpdater(
    private val viewModel: DictionaryViewModel
) {
    suspend fun update(value: Boolean) {
        viewModel.updateState {
            copy(
                isInitialState = false,
                loading = value,
                isMainEnabled = !value,
                suggestions = emptyList()
            )
        }
    }
}
