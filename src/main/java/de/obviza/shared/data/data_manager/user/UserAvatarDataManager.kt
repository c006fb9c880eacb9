/*
 * Stores and looks up a user's avatar id and optional media id by passing each call to
 * UserAvatarDao.
 */
package de.obviza.shared.data.data_manager.user

import de.obviza.data.UserAvatarEntity
import de.obviza.shared.data.db.user.UserAvatarDao

class UserAvatarDataManager(
    private val userAvatarDao: UserAvatarDao,
) {

    fun saveUserAvatar(
        userId: String,
        avatarId: String,
        mediaId: String?,
    ) {
        // The userId parameter is stored in the entity's userDnsId field, and mediaId may be null.
        userAvatarDao.saveUserAvatar(
            UserAvatarEntity(
                userDnsId = userId,
                avatarId = avatarId,
                mediaId = mediaId,
            )
        )
    }

    fun getAvatarIdByUserId(userId: String): String? {
        return userAvatarDao.getAvatarIdByUserId(userId)
    }

    fun getAvatarMediaIdByUserId(userId: String): String? {
        return userAvatarDao.getAvatarMediaIdByUserId(userId)
    }

}
