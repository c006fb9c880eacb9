/*
 * Wraps a non-null list of DayPrediction records; nothing here limits it to seven entries.
 */
package de.obviza.sync2.ui.reports.monster.models

data class SevenDayPredictionResponse(
    val predictionList: List<DayPrediction>
)
