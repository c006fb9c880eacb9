/*
 * Deletes one unit of a subject by handing both ids to the select-unit data store, and passes that
 * store's Result back unchanged.
 */
package de.obviza.shared.domain.interactor.input.select_unit

import de.obviza.shared.domain.data_store.input.InputSelectUnitDataStore

class InputSelectUnitDeleteUnitSetInteractor(
    private val inputSelectUnitDataStore: InputSelectUnitDataStore
) {

    suspend fun exec(
        subjectId: String,
        unitId: String
    ): Result<Unit> {
        return inputSelectUnitDataStore.deleteUnit(subjectId, unitId)
    }

}
