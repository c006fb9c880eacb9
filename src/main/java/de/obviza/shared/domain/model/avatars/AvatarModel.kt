/*
 * Avatar image with IDs and flags; as a plain class, instances compare by reference.
 */
package de.obviza.shared.domain.model.avatars

import de.obviza.shared.domain.res.ImageResType

class AvatarModel(
    val avatarImage: ImageResType,
    val avatarId: String,
    val mediaId: String?,
    val isSelected: Boolean,
    val isLocked: Boolean,
)
