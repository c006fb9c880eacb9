/*
 * Exposes the edit-card data store's flow of word suggestions as HTML sources, without filtering
 * or mapping them.
 */
package de.obviza.shared.domain.interactor.input.edit_card

import de.obviza.shared.domain.data_store.input.InputEditCardDataStore
import de.obviza.shared.domain.model.common.HtmlSource
import kotlinx.coroutines.flow.Flow

class InputWordSuggestionsFlowInteractor(
    private val dataStore: InputEditCardDataStore
) {
    /**
     * Not suspend, since it only returns the Flow; values arrive once the caller collects it.
     */
    fun exec(): Flow<List<HtmlSource>> = dataStore.getWordSuggestionsFlow()
}
