/*
 * Wraps a list of per-day entries, each carrying a date and two card counts.
 */
package de.obviza.shared.data.net.user.dto.response

import kotlinx.serialization.Serializable

@Serializable
data class ReportsForecastContent(
    val predictionList: List<ReportsForecastPredictionDay>
) {
    @Serializable
    data class ReportsForecastPredictionDay(
        val date: String,
        val overdueCards: Int,
        val recommendedCards: Int
    )

}
