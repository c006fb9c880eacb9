/*
 * Writes the list from each emitted suggestions holder into the view model state and leaves the
 * initial state.
 */
package de.obviza.shared.presentation.viewmodel.dictionary

import de.obviza.shared.domain.model.common.FlowDataHolder
import de.obviza.shared.domain.model.dictionary.DictionaryWordSuggestionItemModel
import kotlinx.coroutines.flow.FlowCollector

internal class WordSuggestionsDataCollector(
    private val viewModel: DictionaryViewModel
) : FlowCollector<FlowDataHolder<List<DictionaryWordSuggestionItemModel>>> {
    override suspend fun emit(value: FlowDataHolder<List<DictionaryWordSuggestionItemModel>>) {
        viewModel.updateState {
            // The list replaces earlier suggestions instead of merging with them, so an empty list
            // clears them.
            copy(isInitialState = false, suggestions = value.value)
        }
    }
}
