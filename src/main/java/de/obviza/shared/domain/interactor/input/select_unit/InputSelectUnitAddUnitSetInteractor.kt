/*
 * Creates a unit with the given name under a subject by delegating to the select-unit data store,
 * and returns the store's success or failure as a Result.
 */
package de.obviza.shared.domain.interactor.input.select_unit

import de.obviza.shared.domain.data_store.input.InputSelectUnitDataStore

class InputSelectUnitAddUnitSetInteractor(
    private val inputSelectUnitDataStore: InputSelectUnitDataStore
) {

    suspend fun exec(subjectId: String, unitName: String): Result<Unit> {
        return inputSelectUnitDataStore.createUnit(subjectId, unitName)
    }

}
