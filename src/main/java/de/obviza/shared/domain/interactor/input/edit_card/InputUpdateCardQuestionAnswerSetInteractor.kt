/*
 * Passes a dictionary translation straight to the edit-card data store's updateFromDictionary and
 * returns that store's Result as is.
 */
package de.obviza.shared.domain.interactor.input.edit_card

import de.obviza.shared.domain.data_store.input.InputEditCardDataStore
import de.obviza.shared.domain.model.dictionary.DictionaryTranslationWordInfoModel

class InputUpdateCardQuestionAnswerSetInteractor(
    private val dataStore: InputEditCardDataStore
) {
    /**
     * Declared infix so callers can write `interactor exec translation`.
     */
    suspend infix fun exec(translation: DictionaryTranslationWordInfoModel): Result<Unit> =
        dataStore.updateFromDictionary(translation)
}
