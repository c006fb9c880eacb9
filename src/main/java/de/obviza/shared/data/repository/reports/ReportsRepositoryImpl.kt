/*
 * Reads and writes the daily due-card practice limit kept in local user settings, returning each
 * outcome as a Result instead of throwing. Reading first checks that the requested user is the
 * current one, then passes the stored min, current and max values to the mapper. Updating writes
 * the new limit and returns a copy of the given model.
 */
package de.obviza.shared.data.repository.reports

import de.obviza.shared.data.mapper.reports.ReportsDailyCardsLimitInfoMapper
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.model.reports.activity.DailyCardLimitInfoModel
import de.obviza.shared.domain.repository.ReportsRepository

internal class ReportsRepositoryImpl(
    private val appSettingsManager: AppSettingsManager,
    private val userSettingsManager: UserSettingsManager,
    private val reportsDailyCardsLimitInfoMapper: ReportsDailyCardsLimitInfoMapper,
) : ReportsRepository {

    // The limit is only stored locally, so it can only be read for the current user
    override fun getDailyCardsLimitInfo(
        userId: String
    ): Result<DailyCardLimitInfoModel> = runCatching {
        // A mismatched or unavailable current user id throws here, and runCatching turns that into
        // a failed Result before any setting is read.
        check(userId == appSettingsManager.requireCurrentUserId()) {
            "Cannot obtain tth limit for a not local user"
        }
        reportsDailyCardsLimitInfoMapper.toModel(
             min = userSettingsManager.minDueCardsForPractice,
             current = userSettingsManager.practiceTthLimit,
             max = userSettingsManager.maxDueCardsForPractice
        )
    }

    override suspend fun updateDailyCardsLimit(
        model: DailyCardLimitInfoModel,
        value: Float
    ): Result<DailyCardLimitInfoModel> = runCatching {
        // toInt truncates toward zero, so 12.9 is stored as 12.
        userSettingsManager.practiceTthLimit = value.toInt()
        // The result comes from the given model and the raw Float, not from rereading the
        // settings.
        model.copy(current = value)
    }
}
