/*
 * Holds the last loaded list of difficult cards in a state flow that observers collect, and
 * refreshes it from the remote reports manager on request. loadListData checks the three ids, then
 * fetches one month of data and maps each entry. It skips the fetch when caching is allowed and a
 * non-empty list is already held. A missing id or any other failure ends up in the returned
 * Result.
 */
package de.obviza.shared.data.data_store.reports

import de.obviza.shared.data.data_manager.reports.ReportsRemoteDataManager
import de.obviza.shared.data.mapper.reports.ReportsDifficultCardsModelMapper
import de.obviza.shared.domain.data_store.reports.ReportsDifficultCardsDataStore
import de.obviza.shared.domain.model.common.FlowDataHolder
import de.obviza.shared.domain.model.enums.ReportsPeriod
import de.obviza.shared.domain.model.reports.difficult_cards.ReportsDifficultCardModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class ReportsDifficultCardsDataStoreImpl(
    private val reportsRemoteDataManager: ReportsRemoteDataManager,
    private val reportsDifficultCardsModelMapper: ReportsDifficultCardsModelMapper,
) : ReportsDifficultCardsDataStore {

    /**
     * Starts with an empty list, so collectors get an empty value before any load, and the first
     * cached call still fetches.
     */
    private val dataFlow =
        MutableStateFlow<FlowDataHolder<List<ReportsDifficultCardModel>>>(FlowDataHolder(emptyList()))

    override fun getDifficultCardsDataFlow(): Flow<FlowDataHolder<List<ReportsDifficultCardModel>>> =
        dataFlow

    override suspend fun loadListData(
        subjectId: String?,
        subjectOwnerId: String?,
        userId: String?,
        useCache: Boolean,
    ) = runCatching {
        // A null id makes requireNotNull throw, which runCatching turns into a failed Result
        // before anything is fetched.
        val subjectId = requireNotNull(subjectId) { "subjectId is null" }
        val subjectOwnerId = requireNotNull(subjectOwnerId) { "subjectOwnerId is null" }
        val userId = requireNotNull(userId) { "userId is null" }
        // With useCache true, a list that loaded empty still counts as no cache, so it is fetched
        // again on every call.
        if (!useCache || isDataEmpty()) {
            loadDifficultCardsData(subjectId, subjectOwnerId, userId = userId)
        }
    }

    private suspend fun loadDifficultCardsData(
        subjectId: String, subjectOwnerId: String, userId: String,
    ) {
        val targetPeriod = ReportsPeriod.ONE_MONTH
        val mappedData = reportsRemoteDataManager.getReportsDifficultCardsData(
            userId = userId,
            subjectId = subjectId,
            ownerId = subjectOwnerId,
            period = targetPeriod
        ).map(reportsDifficultCardsModelMapper::toModel)
        // The flow changes only after fetching and mapping both finish. If either throws, the
        // previously held list stays.
        emitData(mappedData)
    }

    private fun isDataEmpty(): Boolean = dataFlow.value.value.isEmpty()

    private fun emitData(data: List<ReportsDifficultCardModel>) {
        dataFlow.update { FlowDataHolder(data) }
    }
}
