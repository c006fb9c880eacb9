package de.obviza.shared.domain.model.settings.family_settings

import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

/**
 * A child account of the family group as listed for the parent.
 */
data class ChildAccountModel(
    val userId: String,
    val userAvatar: ImageResType,
    val userAvatarId: String?,
    val displayName: TextRes,
    val loginName: TextRes
)
