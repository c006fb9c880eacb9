/*
 * Resolves a user's avatar media path by passing the media and user ids on to MediaFileManager.
 */
package de.obviza.shared.data.data_manager.media_manager

import de.obviza.shared.domain.manager.MediaFileManager

class GlobalMediaDataManager(private val mediaFileManager: MediaFileManager) {
    fun getUserAvatarMediaPath(mediaId: String, userId: String) : String = mediaFileManager.getUserAvatarMediaPath(mediaId, userId)
}
