/*
 * Builds the user header for the more-options screen from a UserDataModel. The raw roles are
 * converted once, and the premium, unconfirmed and strict-mode flags are all read from that one
 * result.
 */
package de.obviza.shared.data.mapper.options

import de.obviza.data.UserDataModel
import de.obviza.shared.data.extension.isPremium
import de.obviza.shared.data.extension.isStrict
import de.obviza.shared.data.extension.toRoles
import de.obviza.shared.data.util.image.DefaultUserAvatarProvider
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.options.MoreOptionsUserInfoModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class MoreOptionsUserInfoMapper internal constructor(
    private val defaultAvatarProvider: DefaultUserAvatarProvider,
) {
    fun toModel(
        model: UserDataModel,
        avatarMediaPath: String?,
    ): MoreOptionsUserInfoModel {
        val roles = model.roles.toRoles()

        // The avatar falls back to the provider's default when no media path is given. Only the
        // first name is shown as the name.
        return MoreOptionsUserInfoModel(
            iconRes = avatarMediaPath?.let { ImageRes.Raw(it) } ?: defaultAvatarProvider.getDefaultUserAvatar(),
            name = TextRes.Raw(model.firstName),
            email = TextRes.Raw(model.email),
            isPremium = roles.isPremium(),
            isUnconfirmedUser = roles.contains(UserRole.SYNC2_UNCONFIRMED),
            isInStrictMode = roles.isStrict(),
        )
    }
}
