/*
 * Maps one achievements data row, plus an optional media path for its icon, to the achievement
 * model.
 */
package de.obviza.shared.data.mapper.achievements

import de.obviza.data.AchievementsData
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.achievements.AchievementModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class AchievementModelMapper {

    /**
     * Null name, description or state texts become empty raw text. Progress is clamped to 0..1, so
     * 1.4 becomes 1 and -0.2 becomes 0. A null media path gives the empty image instead of a raw
     * one.
     */
    fun toModel(src: AchievementsData, mediaPath: String?): AchievementModel =
        AchievementModel(
            id = src.id,
            groupId = src.groupId,
            type = src.achievementType,
            title = TextRes.Raw(src.nameText ?: emptyString()),
            description = TextRes.Raw(src.descriptionText ?: emptyString()),
            stateText = TextRes.Raw(src.stateText ?: emptyString()),
            isAchieved = src.isAchieved,
            isActive = src.isActive,
            progress = src.progress.toFloat().coerceIn(minimumValue = 0f, maximumValue = 1f),
            deeplink = src.deeplink,
            icon = mediaPath?.let { ImageRes.Raw(it) } ?: ImageRes.Empty
        )
}
