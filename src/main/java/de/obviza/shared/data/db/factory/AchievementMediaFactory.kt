/*
 * Builds an achievement media entity from named values.
 */
package de.obviza.shared.data.db.factory

import de.obviza.data.AchievementMediaEntity
import de.obviza.shared.domain.model.enums.AchievementType

class AchievementMediaFactory {

    fun generateAchievementMedia(
        contentId: String,
        achievementId: String,
        mediaId: String,
        type: AchievementType,
        sortOrder: Int,
        modifiedOn: Long,
    ): AchievementMediaEntity {
        // Positional order differs from the parameters: mediaId is passed before achievementId, so
        // the entity's second and third columns receive them in that order.
        return AchievementMediaEntity(
            contentId,
            mediaId,
            achievementId,
            type,
            sortOrder,
            modifiedOn
        )
    }
}
