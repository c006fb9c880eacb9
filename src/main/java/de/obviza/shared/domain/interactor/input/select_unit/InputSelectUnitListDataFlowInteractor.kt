/*
 * Returns the select-unit data store's flow of unit model lists for one subject and passes the
 * delete-allowed flag through; this class neither collects nor transforms the flow.
 */
package de.obviza.shared.domain.interactor.input.select_unit

import de.obviza.shared.domain.data_store.input.InputSelectUnitDataStore
import de.obviza.shared.domain.model.input.InputUnitModel
import kotlinx.coroutines.flow.Flow

class InputSelectUnitListDataFlowInteractor(
    private val inputSelectUnitDataStore: InputSelectUnitDataStore
) {

    fun exec(subjectId: String, isDeleteAllowed: Boolean): Flow<List<InputUnitModel>> {
        return inputSelectUnitDataStore.getInputUnitListDataFlow(subjectId, isDeleteAllowed)
    }

}
