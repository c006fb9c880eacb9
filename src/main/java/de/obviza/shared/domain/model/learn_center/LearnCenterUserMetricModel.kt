/*
 * Pairs a user metric type with the title text and icon used to show it in the learn center.
 */
package de.obviza.shared.domain.model.learn_center

import de.obviza.shared.domain.model.enums.UserMetricType
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

data class LearnCenterUserMetricModel(
    val metricType: UserMetricType,
    val title: TextRes,
    val icon: ImageRes
)
