/*
 * Wraps a non-null list of DayActivity records as one response value.
 */
package de.obviza.sync2.ui.reports.monster.models

data class DayActivityResponse(
    val dayActivityList: List<DayActivity>
)
