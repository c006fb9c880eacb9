/*
 * Pairs a metric type with its title, a value held as a text resource, an icon, and selected and
 * locked flags.
 */
package de.obviza.shared.domain.model.achievements

import de.obviza.shared.domain.model.enums.UserMetricType
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

data class AchievementsUserMetricModel(
    val metricType: UserMetricType,
    val title: TextRes,
    val value: TextRes,
    val icon: ImageRes,
    val isSelected: Boolean,
    val isLocked: Boolean,
)
