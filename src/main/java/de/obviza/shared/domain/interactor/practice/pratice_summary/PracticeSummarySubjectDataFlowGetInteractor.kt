/*
 * Exposes the practice summary data store's flow of subject data for one subject id, adding no
 * logic of its own.
 */
package de.obviza.shared.domain.interactor.practice.pratice_summary

import de.obviza.shared.domain.data_store.practice.pratice_summary.PracticeSummaryDataStore
import de.obviza.shared.domain.model.practice.pratice_summary.PracticeSummarySubjectModel
import kotlinx.coroutines.flow.Flow

class PracticeSummarySubjectDataFlowGetInteractor(
    private val practiceSummaryDataStore: PracticeSummaryDataStore
) {
    /**
     * Not suspend, because it hands back the store's flow without collecting it.
     */
    fun exec(subjectId: String): Flow<PracticeSummarySubjectModel> =
        practiceSummaryDataStore.getSubjectDataFlow(subjectId)
}
