/*
 * Maps an achievement avatar group row to its picker model, falling back to the default user
 * avatar when no media path is given.
 */
package de.obviza.shared.data.mapper.avatar

import de.obviza.data.AchievementAvatarGroupData
import de.obviza.shared.data.util.image.DefaultUserAvatarProvider
import de.obviza.shared.domain.model.avatars.AvatarGroupModel
import de.obviza.shared.domain.res.ImageRes

internal class AvatarGroupModelMapper(
    private val defaultUserAvatarProvider: DefaultUserAvatarProvider
) {
    fun toModel(
        data: AchievementAvatarGroupData,
        avatarMediaPath: String?,
        userAvatarAchievementId: String?,
    ): AvatarGroupModel {
        // A group counts as selected only when it is unlocked and its achievementId equals the
        // user's, so a locked group is never marked selected.
        return AvatarGroupModel(
            avatarImage = avatarMediaPath?.let { ImageRes.Raw(it) }
                ?: defaultUserAvatarProvider.getDefaultUserAvatar(),
            achievementId = data.achievementId,
            avatarId = data.avatarId,
            mediaId = data.mediaId,
            isLocked = data.isLocked,
            isSelected = !data.isLocked && data.achievementId == userAvatarAchievementId,
        )
    }
}
