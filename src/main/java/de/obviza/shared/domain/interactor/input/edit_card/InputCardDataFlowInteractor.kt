/*
 * Returns the edit-card data store's card data flow, so callers observe the InputCardModel values
 * it emits.
 */
package de.obviza.shared.domain.interactor.input.edit_card

import de.obviza.shared.domain.data_store.input.InputEditCardDataStore
import de.obviza.shared.domain.model.input.InputCardModel
import kotlinx.coroutines.flow.Flow

class InputCardDataFlowInteractor(
    private val dataStore: InputEditCardDataStore
) {

    fun exec(): Flow<InputCardModel> = dataStore.getCardDataFlow()
}
