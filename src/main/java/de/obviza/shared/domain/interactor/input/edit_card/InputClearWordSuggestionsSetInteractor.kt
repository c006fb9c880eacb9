/*
 * Clears word suggestions through the edit-card data store, passing its Result back unchanged.
 */
package de.obviza.shared.domain.interactor.input.edit_card

import de.obviza.shared.domain.data_store.input.InputEditCardDataStore

class InputClearWordSuggestionsSetInteractor(
    private val dataStore: InputEditCardDataStore
) {

    suspend fun exec(): Result<Unit> =
        dataStore.clearWordSuggestions()
}
