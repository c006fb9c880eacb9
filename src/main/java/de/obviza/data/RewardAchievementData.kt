/*
 * Pairs an achievement type with optional name, description and state texts and an icon media id.
 */
package de.obviza.data

import de.obviza.shared.domain.model.enums.AchievementType

data class RewardAchievementData(
    val achievementType: AchievementType,
    val nameText: String?,
    val descriptionText: String?,
    val stateText: String?,
    val iconMediaId: String?
)
