/*
 * Reads a DailyCardLimitInfoModel per user id synchronously, while the suspending update takes a
 * model and a Float and returns a model.
 */
package de.obviza.shared.domain.repository

import de.obviza.shared.domain.model.reports.activity.DailyCardLimitInfoModel

interface ReportsRepository {

    fun getDailyCardsLimitInfo(userId: String): Result<DailyCardLimitInfoModel>

    suspend fun updateDailyCardsLimit(model: DailyCardLimitInfoModel, value: Float): Result<DailyCardLimitInfoModel>

}
