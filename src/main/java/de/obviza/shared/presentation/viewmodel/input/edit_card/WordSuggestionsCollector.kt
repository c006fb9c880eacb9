/*
 * Puts each emitted list of HTML word suggestions into state, replacing the previous list
 * entirely; an empty list leaves no suggestions.
 */
package de.obviza.shared.presentation.viewmodel.input.edit_card

import de.obviza.shared.domain.model.common.HtmlSource

import kotlinx.coroutines.flow.FlowCollector

private class WordSuggestionsCollector(
    private val viewModel: InputEditCardViewModel
) : FlowCollector<List<HtmlSource>> {

    override suspend fun emit(value: List<HtmlSource>) {
        viewModel.updateState { copy(suggestions = value) }
    }
}
