/*
 * Maps stored user data to the learn-center user model, showing the first name as raw text.
 */
package de.obviza.shared.data.mapper.learn_center

import de.obviza.data.LearnCenterUserData
import de.obviza.shared.data.util.image.DefaultUserAvatarProvider
import de.obviza.shared.domain.model.learn_center.LearnCenterUserModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class LearnCenterUserModelMapper internal constructor(private val defaultAvatarProvider: DefaultUserAvatarProvider) {

    /**
     * A non-null avatar media path becomes a raw image; otherwise the provider's default avatar is
     * used.
     */
    fun toModel(dataModel: LearnCenterUserData, avatarMediaPath: String?) =
        LearnCenterUserModel(
            firstName = TextRes.Raw(dataModel.firstName),
            avatarImage = avatarMediaPath?.let { ImageRes.Raw(it) }
                ?: defaultAvatarProvider.getDefaultUserAvatar()
        )
}
