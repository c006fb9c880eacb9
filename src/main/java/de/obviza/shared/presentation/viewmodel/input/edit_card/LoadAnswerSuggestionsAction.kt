package de.obviza.shared.presentation.viewmodel.input.edit_card

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class LoadAnswerSuggestionsAction(
    private val model: InputEditCardViewModel,
    private val loadingJob: Job
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        model.inputEditCardDataStore.loadWordSuggestions(
            context = model.state.question.text,
            word = model.state.answer.text,
            questionLanguageIsoCode = model.state.question.languageIso,
            answerLanguageIsoCode = model.state.answer.languageIso
        )
            .onSuccess {
                // On success only the loading flag is cleared; suggestions are not set here.
                model.updateState { copy(isLoadingAnswerSuggestions = false) }
            }
            .onFailure {
                // Failure also clears previous suggestions, so none from an earlier word stay
                // visible.
                model.updateState {
                    copy(
                        suggestionsWordData = emptyList(),
                        isLoadingAnswerSuggestions = false
                    )
                }
            }

        // Cancelled after both outcomes, so loadingJob stops once the load has finished.
        loadingJob.cancel()
    }
}
