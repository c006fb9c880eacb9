/*
 * Loads day-by-day forecast predictions for possibly null ids, with a cache flag. loadListData
 * returns only Result<Unit>, so predictions reach callers solely through getDaysForecastDataFlow,
 * wrapped in FlowDataHolder.
 */
package de.obviza.shared.domain.data_store.reports

import de.obviza.shared.domain.model.common.FlowDataHolder
import de.obviza.shared.domain.model.reports.forecast.ReportsForecastDayPredictionModel
import kotlinx.coroutines.flow.Flow

interface ReportsForecastDataStore {

    suspend fun loadListData(
        subjectId: String?,
        subjectOwnerId: String?,
        userId: String?,
        useCache: Boolean,
    ): Result<Unit>

    fun getDaysForecastDataFlow(): Flow<FlowDataHolder<List<ReportsForecastDayPredictionModel>>>
}
