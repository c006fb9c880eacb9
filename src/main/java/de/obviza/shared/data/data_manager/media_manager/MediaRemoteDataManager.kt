/*
 * Passes media transfers through to UserApi: streams single media items, or zipped subject and
 * achievement media, as byte flows. It also resolves media URLs and uploads raw bytes under a
 * media id.
 */
package de.obviza.shared.data.data_manager.media_manager

import de.obviza.shared.data.net.user.api.UserApi
import kotlinx.coroutines.flow.Flow

class MediaRemoteDataManager(private val userApi: UserApi) {

    suspend fun getMediaStreamFlow(mediaId: String): Flow<ByteArray> = userApi.getMediaStreamFlow(mediaId = mediaId)

    fun getMediaUrl(mediaId: String): String? {
        // A blank or empty id returns null without calling UserApi.
        return if (mediaId.isBlank()) null else userApi.getMediaUrl(mediaId)
    }

    suspend fun getSubjectMediaZipStreamFlow(ownerId: String, subjectId: String): Flow<ByteArray> =
        userApi.getSubjectMediaZipStreamFlow(ownerId, subjectId)

    suspend fun getAchievementsMediaZipStreamFlow(): Flow<ByteArray> =
        userApi.getAchievementsMediaZipStreamFlow()

    suspend fun putMediaToServer(data: ByteArray, mediaId: String) {
        userApi.putMedia(data, mediaId)
    }

}
