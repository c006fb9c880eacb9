package de.obviza.shared.domain.model.reports.activity

import de.obviza.shared.domain.res.TextRes

/**
 * Each field is display text for one day's stat card; only date and learningDuration can be
 * reassigned after construction.
 */
data class ReportsActivityDayInfoModel(
    // date of this stat card
    var date: TextRes,
    // summary about learned for test cards in this day
    val learnedForTest: TextRes,
    // summary about new cards in this day
    val newCards: TextRes,
    // summary about learned cards in this day
    val learned: TextRes,
    // summary about learned regularly cards in this day
    val learnedRegularly: TextRes,
    // summary about learning duration in this day
    var learningDuration: TextRes,
    // summary about due cards in this day
    val dueCards: TextRes
)
