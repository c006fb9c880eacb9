/*
 * Keeps the latest list of daily forecast predictions in a state flow that callers observe. A load
 * request fetches prediction data from the remote manager, maps each entry into a day model and
 * replaces the flow's content with the result. Observers first see an empty list. Loading is
 * skipped when cached data is allowed and the list is already non-empty.
 */
package de.obviza.shared.data.data_store.reports

import de.obviza.shared.data.data_manager.reports.ReportsRemoteDataManager
import de.obviza.shared.data.mapper.reports.ReportsForecastDayPredictionModelMapper
import de.obviza.shared.domain.data_store.reports.ReportsForecastDataStore
import de.obviza.shared.domain.model.common.FlowDataHolder
import de.obviza.shared.domain.model.reports.forecast.ReportsForecastDayPredictionModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

internal class ReportsForecastDataStoreImpl(
    private val reportsRemoteDataManager: ReportsRemoteDataManager,
    private val reportsForecastDayPredictionModelMapper: ReportsForecastDayPredictionModelMapper,
) : ReportsForecastDataStore {

    /**
     * Starts with an empty list, so collectors get a value at once, and isDataEmpty reports true
     * until a non-empty list is emitted.
     */
    private val dataFlow =
        MutableStateFlow<FlowDataHolder<List<ReportsForecastDayPredictionModel>>>(
            FlowDataHolder(emptyList())
        )

    override fun getDaysForecastDataFlow(): Flow<FlowDataHolder<List<ReportsForecastDayPredictionModel>>> =
        dataFlow

    /**
     * Any exception thrown while loading becomes a failed Result instead of propagating, and the
     * flow keeps its previous value. A successful load that returns no predictions leaves the list
     * empty, so later calls with useCache = true fetch again.
     */
    override suspend fun loadListData(
        subjectId: String?,
        subjectOwnerId: String?,
        userId: String?,
        useCache: Boolean
    ) = runCatching {
        if (!useCache || isDataEmpty()) {
            loadForecastData(
                subjectId = subjectId,
                subjectOwnerId = subjectOwnerId,
                userId = userId
            )
        }
    }

    /**
     * A null id throws at the `!!` before the server is called, and runCatching in the caller
     * turns that into a failure.
     */
    private suspend fun loadForecastData(
        subjectId: String?,
        subjectOwnerId: String?,
        userId: String?
    ) {
        // Obtain data from server:
        val daysContentData = reportsRemoteDataManager.getReportsForecastData(
            subjectId = subjectId!!,
            ownerId = subjectOwnerId!!,
            userId = userId!!
        )

        // Then generate model:
        val daysContentList = daysContentData.predictionList.mapIndexed { _, days ->
            reportsForecastDayPredictionModelMapper.toModel(days)
        }

        // Send model:
        emitData(daysContentList)
    }

    private fun isDataEmpty() = dataFlow.value.value.isEmpty()

    /**
     * Replaces the whole list rather than merging with earlier data.
     */
    private fun emitData(data: List<ReportsForecastDayPredictionModel>) {
        dataFlow.update { FlowDataHolder(data) }
    }

}
