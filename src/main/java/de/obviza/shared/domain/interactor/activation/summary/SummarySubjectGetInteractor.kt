/*
 * Returns the Flow of SummarySubjectDataModel for one subject id straight from SummaryDataStore;
 * exec is not suspend, so the flow can be obtained outside a coroutine.
 */
package de.obviza.shared.domain.interactor.activation.summary

import de.obviza.shared.domain.data_store.activation.SummaryDataStore
import de.obviza.shared.domain.model.activation.summary.SummarySubjectDataModel
import kotlinx.coroutines.flow.Flow

class SummarySubjectGetInteractor(
    private val summaryDataStore: SummaryDataStore,
) {

    fun exec(subjectId: String): Flow<SummarySubjectDataModel> {
        return summaryDataStore.getSummarySubjectModelFlow(subjectId)
    }

}
