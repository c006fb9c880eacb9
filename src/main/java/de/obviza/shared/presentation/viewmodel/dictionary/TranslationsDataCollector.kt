/*
 * Copies each emitted translations model into the view model state, leaves the initial state, and
 * replaces the search result, language code, translations and selection flag.
 */
package de.obviza.shared.presentation.viewmodel.dictionary

import de.obviza.shared.domain.model.dictionary.DictionaryTranslationsModel
import kotlinx.coroutines.flow.FlowCollector

internal class TranslationsDataCollector(private val viewModel: DictionaryViewModel) :
    FlowCollector<DictionaryTranslationsModel> {
    override suspend fun emit(value: DictionaryTranslationsModel) {
        viewModel.updateState {
            // Other state fields, such as loading, keep their current values.
            copy(
                isInitialState = false,
                searchResult = value.searchResult,
                wordLanguageIsoCode = value.wordLanguageIsoCode,
                translations = value.translations,
                isTranslationSelected = value.isTranslationSelected
            )
        }
    }
}
