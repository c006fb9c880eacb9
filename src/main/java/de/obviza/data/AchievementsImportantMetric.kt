/*
 * Pairs a metric type with current and target values, a favorite flag and a position.
 */
package de.obviza.data

import de.obviza.shared.domain.model.enums.UserMetricType

data class AchievementsImportantMetric (
    val  metricType: UserMetricType,
    val currentValue : Long,
    val  targetValue: Long,
    val isFavorite: Boolean,
    val position: Int
)
