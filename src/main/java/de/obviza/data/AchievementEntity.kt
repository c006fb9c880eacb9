/*
 * Mirrors one achievement row with active and achieved flags, percent progress, sort order,
 * modification time and an optional reward.
 */
package de.obviza.data

import app.cash.sqldelight.ColumnAdapter
import de.obviza.shared.domain.model.enums.AchievementReward
import de.obviza.shared.domain.model.enums.AchievementType

/**
 * Name, description and state are held as text ids here, whereas AchievementData holds the texts
 * themselves.
 */
data class AchievementEntity(
    val id: String,
    val groupId: String,
    val achievementType: AchievementType,
    val isActive: Boolean,
    val isAchieved: Boolean,
    val nameTextId: String,
    val descriptionTextId: String,
    val stateTextId: String,
    val iconId: String?,
    val percentProgress: Double,
    val deeplink: String?,
    val sortOrder: Int,
    val modifiedOn: Long,
    val reward: AchievementReward?,
) {
    /**
     * Bundles the SQLDelight column adapters: the type and reward enums are stored as strings, and
     * sortOrder is stored as a Long column.
     */
    class Adapter(
        val achievementTypeAdapter: ColumnAdapter<AchievementType, String>,
        val sortOrderAdapter: ColumnAdapter<Int, Long>,
        val rewardAdapter: ColumnAdapter<AchievementReward, String>
    )
}
