/*
 * Immutable value pairing one metric type with its current and target Long values.
 */
package de.obviza.data

import de.obviza.shared.domain.model.enums.UserMetricType

public data class LearnCenterUserMetric(
    public val metricType: UserMetricType,
    public val currentValue: Long,
    public val targetValue: Long,
)
