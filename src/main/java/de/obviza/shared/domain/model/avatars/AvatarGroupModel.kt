/*
 * Holds an avatar image, its achievement, avatar and optional media IDs, plus lock and selection
 * flags; compared by value.
 */
package de.obviza.shared.domain.model.avatars

import de.obviza.shared.domain.res.ImageResType

data class AvatarGroupModel(
    val avatarImage: ImageResType,
    val achievementId: String,
    val avatarId: String,
    val mediaId: String?,
    val isLocked: Boolean,
    val isSelected: Boolean
)
