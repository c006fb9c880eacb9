package de.obviza.shared.data.mapper.settings.family

import de.obviza.shared.data.net.user.dto.response.FamilySettingsMemberContent
import de.obviza.shared.data.util.image.DefaultUserAvatarProvider
import de.obviza.shared.domain.model.settings.family_settings.ParentSettingsAccountModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

/**
 * Maps the parent's own account. Unlike the member info mapper, it carries no premium flag and no
 * avatar id.
 */
class ParentSettingsAccountModelMapper internal constructor(
    private val defaultUserAvatarProvider: DefaultUserAvatarProvider
) {

    fun toModel(
        dto: FamilySettingsMemberContent,
        avatarMediaPath: String?
    ): ParentSettingsAccountModel {
        // A null path falls back to the default avatar.
        val avatarImageRes = avatarMediaPath?.let { ImageRes.Raw(it) }
            ?: defaultUserAvatarProvider.getDefaultUserAvatar()
        return ParentSettingsAccountModel(
            userId = dto.groupMember.userId,
            avatarImage = avatarImageRes,
            name = TextRes.Raw(dto.groupMember.name),
            email = TextRes.Raw(dto.preferences.loginName),
            username = dto.preferences.loginName,
            // The DTO has no account type: a login name that is an email address marks an account
            // of its own (parent account), a plain user name a local account.
            isVip = '@' in dto.preferences.loginName,
        )
    }

}
