package de.obviza.shared.presentation.viewmodel.dictionary

internal class TranslationsLoadingUpdater(private val viewModel: DictionaryViewModel) {
    suspend fun update(value: Boolean) {
        viewModel.updateState {
            // While loading, main is disabled; translations are emptied on every call, including
            // false.
            it.copy(
                isInitialState = false,
                isSearchLoading = value,
                isMainEnabled = !value,
                translations = emptyList()
            )
        }
    }
}
