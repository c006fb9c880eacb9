package de.obviza.data

/**
 * Holds a nullable SUM; null is distinct from zero, so callers choose the default.
 */
data class SelectTodayEarnedStarsCount(
    val SUM: Int?
)
