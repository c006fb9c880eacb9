/*
 * Describes one metric type with its title and icon, favorite and changeable flags, and an integer
 * order.
 */
package de.obviza.shared.domain.model.achievements

import de.obviza.shared.domain.model.enums.UserMetricType
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

data class AchievementsImportantMetricModel(
    val metricType: UserMetricType,
    val title: TextRes,
    val icon: ImageRes,
    val isFavorite: Boolean,
    val isChangeable: Boolean,
    val order: Int,
)
