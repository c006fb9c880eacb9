/*
 * Builds an achievement group model from one achievements data row, keeping only the row's group
 * id and group name.
 */
package de.obviza.shared.data.mapper.achievements

import de.obviza.data.AchievementsData
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.achievements.AchievementGroupModel
import de.obviza.shared.domain.res.TextRes

class AchievementGroupModelMapper {

    /**
     * A null group name becomes empty raw text, and the achievements list always starts empty.
     */
    fun toModel(src: AchievementsData): AchievementGroupModel =
        AchievementGroupModel(
            groupId = src.groupId,
            title = TextRes.Raw(src.groupNameText ?: emptyString()),
            achievements = emptyList(),
        )
}
