package de.obviza.shared.domain.manager

/**
 * Weekdays in Sunday-first order, so SUNDAY has ordinal 0; used by DateTimeManager.
 */
enum class DayOfWeek {
    SUNDAY,
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY,
}
