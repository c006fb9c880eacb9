package de.obviza.shared.domain.model.enums

/**
 * Report time ranges from TODAY to ALL_TIME, with no attached values.
 */
enum class ReportsPeriod {
    TODAY,
    ONE_WEEK,
    ONE_MONTH,
    THREE_MONTH,
    ONE_YEAR,
    ALL_TIME
}
