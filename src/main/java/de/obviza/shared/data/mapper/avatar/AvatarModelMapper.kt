/*
 * Maps one avatar row to its picker model. When no media path is given, the default user avatar is
 * used.
 */
package de.obviza.shared.data.mapper.avatar

import de.obviza.data.AvatarData
import de.obviza.shared.data.util.image.DefaultUserAvatarProvider
import de.obviza.shared.domain.model.avatars.AvatarModel
import de.obviza.shared.domain.res.ImageRes

internal class AvatarModelMapper(
    private val defaultUserAvatarProvider: DefaultUserAvatarProvider
) {

    fun toModel(
        data: AvatarData,
        avatarMediaPath: String?,
        userAvatarMediaId: String?,
        isAvatarColorChangeLocked: Boolean,
        isDefault: Boolean,
    ) : AvatarModel {
        // Selection compares media ids. The avatar is locked only when colour changes are locked
        // and it isn't the default, so the default avatar always stays pickable.
        return AvatarModel(
            avatarImage = avatarMediaPath?.let { ImageRes.Raw(it) }
                ?: defaultUserAvatarProvider.getDefaultUserAvatar(),
            avatarId = data.avatarId,
            mediaId = data.mediaId,
            isSelected = data.mediaId == userAvatarMediaId,
            isLocked = isAvatarColorChangeLocked && !isDefault
        )
    }
}
