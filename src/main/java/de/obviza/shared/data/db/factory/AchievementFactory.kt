/*
 * Builds an achievement entity from named values, so callers need not follow the generated
 * constructor's argument order.
 */
package de.obviza.shared.data.db.factory

import de.obviza.data.AchievementEntity
import de.obviza.shared.domain.model.enums.AchievementReward
import de.obviza.shared.domain.model.enums.AchievementType

class AchievementFactory {

    fun generateAchievement(
        achievementId: String,
        groupId: String,
        isActive: Boolean,
        isAchieved: Boolean,
        achievementType: AchievementType,
        rulePercentProgress: Double,
        nameTextId: String,
        descriptionTextId: String,
        stateTextId: String,
        deeplink: String?,
        iconId: String,
        sortOrder: Int,
        modifiedOn: Long,
        reward: AchievementReward?
    ): AchievementEntity {
        // Arguments are positional and follow the entity's column order, not the parameter order:
        // the type comes before the two flags, and iconId moves ahead of rulePercentProgress. Any
        // column change must be mirrored here.
        return AchievementEntity(
            achievementId,
            groupId,
            achievementType,
            isActive,
            isAchieved,
            nameTextId,
            descriptionTextId,
            stateTextId,
            iconId,
            rulePercentProgress,
            deeplink,
            sortOrder,
            modifiedOn,
            reward
        )
    }
}
