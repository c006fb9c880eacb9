/*
 * Converts the minimum, current and maximum daily card limits from Int to Float for the limit
 * model.
 */
package de.obviza.shared.data.mapper.reports

import de.obviza.shared.domain.model.reports.activity.DailyCardLimitInfoModel

class ReportsDailyCardsLimitInfoMapper {

    fun toModel(min: Int, current: Int, max: Int): DailyCardLimitInfoModel {
        // The values are passed by position, so the order min, current, max must match the
        // constructor.
        return DailyCardLimitInfoModel(
            min.toFloat(),
            current.toFloat(),
            max.toFloat(),
        )
    }


}
