/*
 * Fetches report data from the server for one user and one subject. Each method puts the user id
 * and an IdToOwner pair of subject id and owner id into a request for that report type.
 * Difficult-cards and input-control requests also carry a ReportsPeriod. Each method returns what
 * content() takes out of the UserApi response. Activity, forecast and phase statistics return a
 * single content object, while difficult cards and input control return lists. No state is kept
 * besides the injected UserApi, so the calls are independent of each other.
 */
package de.obviza.shared.data.data_manager.reports

import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.data.net.user.dto.request.ReportsActivityRequest
import de.obviza.shared.data.net.user.dto.request.ReportsDifficultCardsRequest
import de.obviza.shared.data.net.user.dto.request.ReportsForecastRequest
import de.obviza.shared.data.net.user.dto.request.ReportsInputControlRequest
import de.obviza.shared.data.net.user.dto.request.ReportsPhasesRequest
import de.obviza.shared.data.net.user.dto.response.ReportsActivityContent
import de.obviza.shared.data.net.user.dto.response.ReportsDifficultWordResponseContent
import de.obviza.shared.data.net.user.dto.response.ReportsForecastContent
import de.obviza.shared.data.net.user.dto.response.ReportsInputControlResponseContent
import de.obviza.shared.data.net.user.dto.response.ReportsPhaseStatisticsContent
import de.obviza.shared.domain.model.enums.ReportsPeriod

class ReportsRemoteDataManager(private val userApi: UserApi) {

    suspend fun getReportsActivityData(
        userId: String,
        subjectId: String,
        ownerId: String
    ): ReportsActivityContent {
        // Every request in this class pairs subjectId with ownerId the same way. Both are String,
        // so passing them in swapped order still compiles and sends the ids in each other's roles.
        val reportsActivityRequest = ReportsActivityRequest(userId, IdToOwner(subjectId, ownerId))
        return userApi.getReportsActivity(reportsActivityRequest).content()
    }

    suspend fun getReportsForecastData(
        userId: String,
        subjectId: String,
        ownerId: String
    ): ReportsForecastContent {
        val reportsForecastRequest = ReportsForecastRequest(userId, IdToOwner(subjectId, ownerId))
        return userApi.getReportsForecast(reportsForecastRequest).content()
    }

    suspend fun getReportsDifficultCardsData(
        userId: String,
        subjectId: String,
        ownerId: String,
        period: ReportsPeriod
    ): List<ReportsDifficultWordResponseContent> {
        // The period is passed through unchanged. Among these requests, only this one and the
        // input-control request take it.
        val reportsDifficultCardsRequest =
            ReportsDifficultCardsRequest(userId, IdToOwner(subjectId, ownerId), period)
        return userApi.getReportsDifficultCards(reportsDifficultCardsRequest).content()
    }

    suspend fun getReportsInputControlData(
        userId: String,
        subjectId: String,
        ownerId: String,
        period: ReportsPeriod
    ): List<ReportsInputControlResponseContent> {
        val reportsInputControlRequest =
            ReportsInputControlRequest(userId, IdToOwner(subjectId, ownerId), period)
        return userApi.getReportsInputControl(reportsInputControlRequest).content()
    }

    suspend fun getReportsPhaseStatisticsData(
        userId: String,
        subjectId: String,
        ownerId: String
    ): ReportsPhaseStatisticsContent {
        val reportsPhasesRequest = ReportsPhasesRequest(userId, IdToOwner(subjectId, ownerId))
        return userApi.getReportsPhaseStatistics(reportsPhasesRequest).content()
    }

}
