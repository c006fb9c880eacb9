/*
 * Filters word suggestions by the given word through the edit-card data store; a null word is
 * passed on as it is.
 */
package de.obviza.shared.domain.interactor.input.edit_card

import de.obviza.shared.domain.data_store.input.InputEditCardDataStore

class InputFilterWordSuggestionsSetInteractor(
    private val dataStore: InputEditCardDataStore
) {

    suspend fun exec(word: String?): Result<Unit> =
        dataStore.filterWordSuggestions(word)
}
