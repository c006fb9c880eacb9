/*
 * Maps one family member's server content, an optional avatar path and the member's roles into the
 * info model used in family settings. The name and the login name are wrapped as raw text, and
 * premium status is derived from the role list through UserRolesSnapshotModel.
 */
package de.obviza.shared.data.mapper.settings.family

import de.obviza.shared.data.net.user.dto.response.FamilySettingsMemberContent
import de.obviza.shared.data.util.image.DefaultUserAvatarProvider
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.roles.UserRolesSnapshotModel
import de.obviza.shared.domain.model.settings.family_settings.FamilyMemberInfoModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class FamilyMemberInfoModelMapper internal constructor(
    private val defaultUserAvatarProvider: DefaultUserAvatarProvider
) {

    fun toModel(
        dto: FamilySettingsMemberContent,
        avatarMediaPath: String?,
        roles: List<UserRole>
    ): FamilyMemberInfoModel {
        // A null avatar path falls back to the provider's default avatar; any other path is
        // wrapped as a raw image.
        val avatarImageRes = avatarMediaPath?.let { ImageRes.Raw(it) }
            ?: defaultUserAvatarProvider.getDefaultUserAvatar()
        // The email field is filled from the login name in the preferences, not from a separate
        // address field.
        return FamilyMemberInfoModel(
            userId = dto.groupMember.userId,
            avatarImage = avatarImageRes,
            avatarId = dto.preferences.userAvatarId,
            name = TextRes.Raw(dto.groupMember.name),
            email = TextRes.Raw(dto.preferences.loginName),
            isPremium = UserRolesSnapshotModel(roles).isPremium,
        )
    }

}
