/*
 * Fetches the card's question and answer text from the edit-card data store, returning its Result
 * unchanged.
 */
package de.obviza.shared.domain.interactor.input.edit_card

import de.obviza.shared.domain.data_store.input.InputEditCardDataStore

class InputCardQuestionAnswerGetInteractor(
    private val dataStore: InputEditCardDataStore
) {

    suspend fun exec(): Result<Pair<String, String>> =
        dataStore.loadCardQuestionAnswer()
}
