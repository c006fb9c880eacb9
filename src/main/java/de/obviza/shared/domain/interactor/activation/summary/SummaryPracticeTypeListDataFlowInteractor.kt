/*
 * Exposes the data store's practice type list as a Flow of pairs, an Int alongside a list of
 * SummaryPracticeTypeModel, without transforming either; exec is suspend, so it runs within a
 * coroutine.
 */
package de.obviza.shared.domain.interactor.activation.summary

import de.obviza.shared.domain.data_store.activation.SummaryDataStore
import de.obviza.shared.domain.model.activation.summary.SummaryPracticeTypeModel
import kotlinx.coroutines.flow.Flow

class SummaryPracticeTypeListDataFlowInteractor  (
    private val summaryDataStore: SummaryDataStore,
) {

    suspend fun exec(): Flow<Pair<Int, List<SummaryPracticeTypeModel>>> {
        return summaryDataStore.getPracticeTypeListDataFlow()
    }

}
