/*
 * Stores one day's overdue and recommended card counts; date is nullable and reassignable.
 */
package de.obviza.sync2.ui.reports.monster.models

data class DayPrediction(
    var date: String? = "",
    val overdueCards: Int = 0,
    val recommendedCards: Int = 0,
)
