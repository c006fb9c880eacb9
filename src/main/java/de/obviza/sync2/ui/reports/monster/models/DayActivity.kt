/*
 * Holds one day's card counts; only date, which is nullable and defaults to an empty string, and
 * learningDuration can be reassigned.
 */
package de.obviza.sync2.ui.reports.monster.models

data class DayActivity(
    var date: String? = "",
    val overdueCards: Int = 0,
    val notDueCards: Int = 0,
    val newCards: Int = 0,
    val dueCards: Int = 0,
    var learningDuration: Int = 0,
    val tthLimit: Int = 0,
    val dueCardsLeft: Int = 0,
)
