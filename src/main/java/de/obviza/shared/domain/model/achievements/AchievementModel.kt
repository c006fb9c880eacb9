/*
 * Holds one achievement's title, description and state texts, achieved and active flags, float
 * progress, icon and an optional deeplink.
 */
package de.obviza.shared.domain.model.achievements

import de.obviza.shared.domain.model.enums.AchievementType
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

/**
 * groupId repeats the owning group's id, and nothing shown here checks that the two match.
 */
data class AchievementModel(
    val id: String,
    val groupId: String,
    val type: AchievementType,
    val title: TextRes,
    val description: TextRes,
    val stateText: TextRes,
    val isAchieved: Boolean,
    val isActive: Boolean,
    val progress: Float,
    val deeplink: String?,
    val icon: ImageResType
)
