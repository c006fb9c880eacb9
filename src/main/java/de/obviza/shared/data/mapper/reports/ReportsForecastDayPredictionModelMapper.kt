/*
 * Maps one forecast day to its weekday name and the recommended number of due cards, both as raw
 * text.
 */
package de.obviza.shared.data.mapper.reports

import de.obviza.shared.data.net.user.dto.response.ReportsForecastContent
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.model.reports.forecast.ReportsForecastDayPredictionModel
import de.obviza.shared.domain.res.TextRes

class ReportsForecastDayPredictionModelMapper(
    private val dateTimeManager: DateTimeManager
) {

    fun toModel(dto: ReportsForecastContent.ReportsForecastPredictionDay): ReportsForecastDayPredictionModel {
        return ReportsForecastDayPredictionModel(
            dayName = formDayName(dto.date),
            recommendedDueCards = TextRes.Raw(dto.recommendedCards.toString())
        )
    }

    /**
     * The "EEEE" pattern gives the full weekday name. It is formatted through the app-time-zone
     * variant of DateTimeManager, after the date string has been parsed to milliseconds.
     */
    private fun formDayName(date: String): TextRes {
        return TextRes.Raw(
            dateTimeManager.getFormattedDateWithAppTimeZone(
                pattern = "EEEE",
                timeInMillis = dateTimeManager.deserializeToTimeInMillisOrZero(date),
            )
        )
    }

}
