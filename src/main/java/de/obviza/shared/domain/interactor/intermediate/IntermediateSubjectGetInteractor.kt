/*
 * Gives a flow of the intermediate subject model for one subject id, taken directly from the
 * intermediate data store.
 */
package de.obviza.shared.domain.interactor.intermediate

import de.obviza.shared.domain.data_store.intermidiate.IntermediateDataStore
import de.obviza.shared.domain.model.intermediate.IntermediateSubjectModel
import kotlinx.coroutines.flow.Flow

class IntermediateSubjectGetInteractor(
    private val intermediateDataStore: IntermediateDataStore
) {
    /**
     * The id is passed as is, so any lookup or handling of an unknown id happens in the store.
     */
    fun exec(subjectId: String): Flow<IntermediateSubjectModel> =
        intermediateDataStore.getIntermediateSubjectModelFlow(subjectId)
}
