package de.obviza.shared.domain.manager

/**
 * Units from smallest to largest, used by DateTimeManager's conversion and arithmetic methods.
 */
enum class DateTimeUnit {
    MILLISECOND,
    SECOND,
    MINUTE,
    HOUR,
    DAY,
    WEEK
}
