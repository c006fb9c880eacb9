/*
 * Loads the delete description text resource for one unit id from the select-unit data store and
 * returns it inside a Result, just as the store produced it.
 */
package de.obviza.shared.domain.interactor.input.select_unit

import de.obviza.shared.domain.data_store.input.InputSelectUnitDataStore
import de.obviza.shared.domain.res.TextRes

class InputSelectUnitDeleteUnitDescriptionGetInteractor(
    private val inputSelectUnitDataStore: InputSelectUnitDataStore
) {

    suspend fun exec(unitId: String): Result<TextRes> {
        return inputSelectUnitDataStore.getDeleteUnitDescription(unitId)
    }
}
