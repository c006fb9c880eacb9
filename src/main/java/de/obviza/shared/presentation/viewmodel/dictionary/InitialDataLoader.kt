/*
 * Picks the dictionary screen's first requests from the optional starting query: with no query it
 * asks the view model for suggestions and a search, otherwise for the word's audio URL and
 * translations.
 */
package de.obviza.shared.presentation.viewmodel.dictionary

internal class InitialDataLoader(
    private val viewModel: DictionaryViewModel,
    private val emitAction: suspend (DictionaryViewContract.Action) -> Unit,
    private val inputSourceQuery: String?,
    private val sourceLanguageIso: String
) {
    suspend fun load() {
        val query = inputSourceQuery
        // A null, empty or whitespace-only query, such as "  ", counts as absent.
        if (query.isNullOrBlank()) {
            viewModel.obtainIntent(DictionaryViewContract.Intent.InternalLoadSuggestionListData)
            viewModel.obtainIntent(DictionaryViewContract.Intent.InternalStartSearch)
        } else {
            // Only a supplied query hides the keyboard, before the audio and translation requests
            // are sent.
            emitAction(DictionaryViewContract.Action.HideKeyboard)
            viewModel.obtainIntent(
                DictionaryViewContract.Intent.InternalLoadWordAudioUrl(
                    word = query,
                    wordLanguageIsoCode = sourceLanguageIso
                )
            )
            viewModel.obtainIntent(
                DictionaryViewContract.Intent.InternalLoadTranslations(
                    word = query,
                    wordLanguageIsoCode = sourceLanguageIso
                )
            )
        }
    }
}
