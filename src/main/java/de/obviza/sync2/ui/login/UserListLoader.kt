/*
 * Builds the login user list off the main thread from every stored user, pairing each with the
 * media id of the avatar saved in that user's own preferences. The result is cached in users, so
 * restarting the loader reuses it and only loads again while the list is empty.
 */
package de.obviza.sync2.ui.login

import android.content.Context

import androidx.loader.content.AsyncTaskLoader

import com.google.firebase.crashlytics.FirebaseCrashlytics

import de.obviza.sync2.db.common.dao.UserDAO
import de.obviza.sync2.db.content.dao.AvatarDao
import de.obviza.sync2.preferences.Preferences
import de.obviza.sync2.ui.login.model.LoginUser

class UserListLoader constructor(
    context: Context,
    private val userDao: UserDAO,
    val avatatDao: AvatarDao
) : AsyncTaskLoader<List<LoginUser>>(context) {

    private var users = mutableListOf<LoginUser>()
    override fun onStartLoading() {
        super.onStartLoading()
        if (users.isEmpty()) {
            forceLoad()
        }
    }

    override fun loadInBackground(): List<LoginUser>? {
        val loaded = mutableListOf<LoginUser>()
        try {
            val usersFromDB = userDao.getAll()
            usersFromDB.forEach {
                val prefs = Preferences.getPreferencesPerUser(context, it.userDnsId)
                val avatarId = prefs
                    .getString(Preferences.USER_AVATAR_ID.key, "")

                val actualAvatar = avatatDao.getAvatarById(avatarId)

                // When no avatar is found, the media id is an empty string rather than null.
                val avatarMediaId = actualAvatar?.avatarMediaId ?: ""

                loaded.add(LoginUser(it.firstName + " " + it.lastName, it.email, it.password, it.savePassword, avatarMediaId))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        users = loaded
        return users
    }
}
