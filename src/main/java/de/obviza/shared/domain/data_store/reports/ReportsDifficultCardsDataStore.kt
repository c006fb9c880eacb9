/*
 * Loads difficult-card reports for possibly null ids, with or without cache. loadListData returns
 * only Result<Unit>, so the card list reaches callers solely through getDifficultCardsDataFlow,
 * wrapped in FlowDataHolder.
 */
package de.obviza.shared.domain.data_store.reports

import de.obviza.shared.domain.model.common.FlowDataHolder
import de.obviza.shared.domain.model.reports.difficult_cards.ReportsDifficultCardModel
import kotlinx.coroutines.flow.Flow

interface ReportsDifficultCardsDataStore {

    suspend fun loadListData(
        subjectId: String?,
        subjectOwnerId: String?,
        userId: String?,
        useCache: Boolean,
    ): Result<Unit>

    fun getDifficultCardsDataFlow(): Flow<FlowDataHolder<List<ReportsDifficultCardModel>>>
}
