/*
 * Stores, looks up, reassigns and deletes user avatar rows in AppDb, keyed by user id, delegating
 * each call to the generated avatar queries.
 */
package de.obviza.shared.data.db.user

import de.obviza.data.UserAvatarEntity
import de.obviza.db.appDb.AppDb

class UserAvatarDao internal constructor(
    database: AppDb
) {
    private val userAvatarQueries = database.userAvatarQueries

    fun saveUserAvatar(userAvatar: UserAvatarEntity) {
        userAvatarQueries.insertUserAvatar(userAvatar)
    }

    fun getAvatarIdByUserId(userDnsId: String): String? {
        return userAvatarQueries.selectUserAvatarId(userDnsId = userDnsId).executeAsOneOrNull()
    }

    fun getAvatarMediaIdByUserId(userDnsId: String): String? {
        return userAvatarQueries.selectUserAvatarMediaId(userDnsId = userDnsId).executeAsOneOrNull()?.mediaId
    }

    fun changeUserAvatarOwner(oldUserDnsId: String, newUserDnsId: String) {
        // The generated query takes the new owner id first and the old one second, so the argument
        // order is the reverse of this method's parameters.
        userAvatarQueries.changeUserAvatarOwner(newUserDnsId, oldUserDnsId)
    }

    fun deleteUserAvatarByOwnerId(userDnsId: String) {
        userAvatarQueries.deleteUserAvatarByOwnerId(userDnsId)
    }

}
