/*
 * Sends a subject id, a unit id and a new unit name to the select-unit data store's edit call and
 * returns its Result.
 */
package de.obviza.shared.domain.interactor.input.select_unit

import de.obviza.shared.domain.data_store.input.InputSelectUnitDataStore

class InputSelectUnitEditUnitSetInteractor(
    private val inputSelectUnitDataStore: InputSelectUnitDataStore
) {

    suspend fun exec(subjectId: String, unitId: String,  unitName: String): Result<Unit> {
        // The arguments are passed by name, so the three String parameters cannot be swapped by
        // position.
        return inputSelectUnitDataStore.editUnit(
            subjectId = subjectId,
            unitId = unitId,
            unitName = unitName,
        )
    }

}
