package de.obviza.shared.data.mapper.settings.family

import de.obviza.shared.data.net.user.dto.response.FamilySettingsMemberContent
import de.obviza.shared.data.util.image.DefaultUserAvatarProvider
import de.obviza.shared.domain.model.settings.family_settings.ChildAccountModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

/**
 * Maps [FamilySettingsMemberContent] to [ChildAccountModel].
 */
class ChildAccountModelMapper internal constructor(
  private val defaultUserAvatarProvider: DefaultUserAvatarProvider
) {

  /**
   * Maps [dto] and [avatarMediaPath] avatar path to the domain model,
   * falling back to the default avatar when no path is given.
   */
  fun toModel(
    dto: FamilySettingsMemberContent,
    avatarMediaPath: String?
  ): ChildAccountModel = ChildAccountModel(
    userId = dto.groupMember.userId,
    userAvatar = avatarMediaPath?.let { ImageRes.Raw(it) } ?: defaultUserAvatarProvider.getDefaultUserAvatar(),
    userAvatarId = dto.preferences.userAvatarId,
    displayName = TextRes.Raw(dto.groupMember.name),
    loginName = TextRes.Raw(dto.preferences.loginName)
  )
}
