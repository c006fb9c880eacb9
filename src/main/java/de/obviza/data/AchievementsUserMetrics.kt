/*
 * Pairs a metric type with current and target values and a selection flag.
 */
package de.obviza.data

import de.obviza.shared.domain.model.enums.UserMetricType

data class AchievementsUserMetrics (
    val  metricType: UserMetricType,
    val  currentValue: Long,
    val  targetValue: Long,
    val isSelected: Boolean
)
