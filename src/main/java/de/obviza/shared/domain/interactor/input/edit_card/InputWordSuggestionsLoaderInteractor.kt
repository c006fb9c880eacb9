/*
 * Asks the edit-card data store to load word suggestions for a question, an answer and a language
 * pair; only a Result<Unit> comes back, so the suggestions themselves are read elsewhere.
 */
package de.obviza.shared.domain.interactor.input.edit_card

import de.obviza.shared.domain.data_store.input.InputEditCardDataStore

class InputWordSuggestionsLoaderInteractor(
    private val dataStore: InputEditCardDataStore
) {
    /**
     * Arguments are forwarded in the same order, so swapping the two ISO codes reverses the
     * language direction.
     */
    suspend fun exec(
        question: String,
        answer: String,
        fromLanguageIso: String,
        toLanguageIso: String
    ): Result<Unit> =
        dataStore.loadWordSuggestions(
            question,
            answer,
            fromLanguageIso,
            toLanguageIso
        )
}
