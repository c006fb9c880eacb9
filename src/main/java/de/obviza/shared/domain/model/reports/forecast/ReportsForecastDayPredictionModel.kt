/*
 * Pairs a day name with its recommended due-card count, both as TextRes.
 */
package de.obviza.shared.domain.model.reports.forecast

import de.obviza.shared.domain.res.TextRes

data class ReportsForecastDayPredictionModel(
    val dayName: TextRes,
    val recommendedDueCards: TextRes
)
