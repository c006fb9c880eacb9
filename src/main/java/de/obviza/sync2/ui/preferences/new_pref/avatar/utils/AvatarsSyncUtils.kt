/*
 * Replaces the stored avatar catalogue with the server's through one asynchronous request. On
 * success both tables are cleared. Then each group's avatars are saved tagged with that group's
 * id, and finally the groups themselves are saved.
 */
package de.obviza.sync2.ui.preferences.new_pref.avatar.utils

import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.obviza.sync2.db.content.dao.AvatarDao
import de.obviza.sync2.db.content.dao.AvatarGroupDao
import de.obviza.sync2.db.content.entity.AvatarEntity
import de.obviza.sync2.dto.avatars.AvatarResponse
import de.obviza.sync2.request.RestClientHelper
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * Fetches the avatars and their groups from the server and replaces the stored ones.
 */
object AvatarsSyncUtils {

    @JvmStatic
    fun getAndStoreAvatars(avatarGroupDao: AvatarGroupDao, avatarDao: AvatarDao) {
        // This catch covers only starting the request. Errors inside the callback are caught and
        // recorded there.
        try {
            RestClientHelper.getRestClientInstance().getUserAvatars(object : Callback<AvatarResponse> {
                override fun success(response: AvatarResponse?, rawResponse: Response) {
                    // A null body leaves the stored avatars untouched.
                    if (response == null) return
                    try {
                        val avatarGroups = response.avatarGroups
                        // Both tables are cleared before anything is saved, so avatars the server
                        // no longer lists do not linger.
                        avatarGroupDao.deleteAll()
                        avatarDao.deleteAll()
                        for (group in avatarGroups.values) {
                            // group.groupId goes into every AvatarEntity so each avatar stays tied
                            // to its group.
                            avatarDao.saveAvatars(group.userAvatars.map { AvatarEntity(it, group.groupId) })
                        }
                        avatarGroupDao.saveAvatarsGroup(avatarGroups)
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }

                // On failure the stored avatars stay as they are.
                override fun failure(error: RetrofitError) {}
            })
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
}
