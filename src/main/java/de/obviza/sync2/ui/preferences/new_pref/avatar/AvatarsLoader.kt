/*
 * Loads the avatar groups for one selected avatar id from AvatarGroupDao on a background thread
 * and keeps the last result in avatarList.
 */
package de.obviza.sync2.ui.preferences.new_pref.avatar

import android.content.Context
import androidx.loader.content.AsyncTaskLoader
import de.obviza.sync2.db.content.dao.AvatarGroupDao

class AvatarsLoader(
    context: Context,
    private val selectedAvatarId: String,
    private val avatarGroupDao: AvatarGroupDao
) : AsyncTaskLoader<List<AvatarGroup>>(context) {

    private var avatarList: List<AvatarGroup>? = emptyList()
    private val mContext: Context = context

    override fun onStartLoading() {
        super.onStartLoading()
        // Reloads only while the cache is empty; a null result makes this check false, so no
        // further loads start.
        if (avatarList?.isEmpty() == true) {
            forceLoad()
        }
    }

    override fun loadInBackground(): List<AvatarGroup>? {
        avatarList = avatarGroupDao.getAvatarsGroups(selectedAvatarId)
        return avatarList
    }
}
