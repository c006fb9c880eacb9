package de.obviza.shared.domain.interactor.input.select_unit

import de.obviza.shared.domain.data_store.input.InputSelectUnitDataStore

/**
 * Interactor layer. InputSelectUnit
 * Checks that the unit name is not blank
 **/
class InputSelectUnitValidateUnitNameGetInteractor(
    private val inputSelectUnitDataStore: InputSelectUnitDataStore
) {
    /**
     * Failure comes through the Result, separate from the Boolean answer of the blank check.
     */
    fun exec(unitName: String): Result<Boolean> =
        inputSelectUnitDataStore.isUnitNameNotBlank(
            unitName = unitName
        )

}
