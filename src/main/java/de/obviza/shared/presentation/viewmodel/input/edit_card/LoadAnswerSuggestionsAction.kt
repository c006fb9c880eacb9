/*
 * Fetches word suggestions for the current question and answer texts and their language codes. It
 * then updates the loading and suggestion state according to the result, and cancels the loading
 * job it was given.
 */
package de.obviza.shared.presentation.viewmodel.input.edit_card

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class LoadAnswerSuggestionsAction(
    private val model: InputEditCardViewModel,
    private val loadingJob: Job
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        model.inputEditCardDataStore.loadWordSuggestions(
            question = model.state.question.text,
            answer = model.state.answer.text,
            fromLanguageIso = model.state.question.languageIso,
            toLanguageIso = model.state.answer.languageIso
        )
            .onSuccess {
                // Success only clears the loading flag; this action does not write suggestions
                // into state itself.
                model.updateState { copy(suggestionsLoading = false) }
            }
            .onFailure {
                model.updateState {
                    copy(
                        suggestions = emptyList(),
                        suggestionsLoading = false
                    )
                }
            }

        loadingJob.cancel()
    }
}
