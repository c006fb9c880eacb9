package de.obviza.shared.domain.model.reports.activity

/**
 * The info model for describing current daily card limit statistics info.
 *
 * @param min Lower bound of range.
 * @param current Current value.
 * @param max Maximal available value
 */
data class DailyCardLimitInfoModel(
    val min: Float,
    val current: Float,
    val max: Float
)
