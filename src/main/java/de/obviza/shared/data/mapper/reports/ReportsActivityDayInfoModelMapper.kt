/*
 * Turns one day of activity report data into display texts: a date label, several card counts, and
 * a learning duration.
 */
package de.obviza.shared.data.mapper.reports

import de.obviza.shared.data.net.user.dto.response.ReportsActivityContent
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.model.reports.activity.ReportsActivityDayInfoModel
import de.obviza.shared.domain.res.TextRes
import kotlin.math.ceil

class ReportsActivityDayInfoModelMapper(
    private val dateTimeManager: DateTimeManager,
) {

    /**
     * "learned" is the sum of due and not-due cards, and a missing totalDueCards is shown as 0.
     * learningDuration is divided by 60 and rounded up, so 61 becomes 2, 60 stays 1, and 0 stays
     * 0.
     */
    fun toModel(index: Int, dto: ReportsActivityContent.ReportsActivityDay): ReportsActivityDayInfoModel {
        return ReportsActivityDayInfoModel(
            date = formDate(index, dto.date),
            learnedForTest = wrapInTextRes(dto.notDueCards),
            newCards = wrapInTextRes(dto.newCards),
            learnedRegularly = wrapInTextRes(dto.dueCards),
            learned = wrapInTextRes(dto.dueCards + dto.notDueCards),
            learningDuration = wrapInTextRes(ceil(dto.learningDuration / 60.0f).toInt()),
            dueCards = wrapInTextRes(dto.totalDueCards ?: 0),
        )
    }

    private fun wrapInTextRes(data: Any) = TextRes.Raw(data.toString())

    /**
     * The entry at index 0 gets the "today" label. Every other entry is formatted as day.month
     * ("dd.MM") through getFormattedDate, not the app-time-zone variant that the forecast mapper
     * uses.
     */
    private fun formDate(index: Int, date: String): TextRes {
        return if (index == 0) TextRes.ReportsActivityItemTodayDate else {
            TextRes.Raw(
                dateTimeManager.getFormattedDate(
                    pattern = "dd.MM",
                    timeInMillis = dateTimeManager.deserializeToTimeInMillisOrZero(date),
                )
            )
        }
    }

}
