/*
 * Carries the user's first name, avatar image, optional avatar ID, theme name and an avatar
 * mutability flag.
 */
package de.obviza.shared.domain.model.avatars

import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

data class UserAvatarDataModel(
    val userFirstName: TextRes,
    val userAvatar: ImageResType,
    val userAvatarId: String?,
    val isAvatarMutable: Boolean,
    val themeName: TextRes
)
