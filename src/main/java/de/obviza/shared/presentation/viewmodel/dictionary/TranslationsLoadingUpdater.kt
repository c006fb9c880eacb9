/*
 * Sets loading to the given flag and isMainEnabled to its inverse, clears translations and leaves
 * the initial state.
 */
package de.obviza.shared.presentation.viewmodel.dictionary

internal class TranslationsLoadingUpdater(private val viewModel: DictionaryViewModel) {
    suspend fun update(value: Boolean) {
        viewModel.updateState {
            copy(
                isInitialState = false,
                loading = value,
                isMainEnabled = !value,
                translations = emptyList()
            )
        }
    }
}
