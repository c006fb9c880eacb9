/*
 * Fetches and uploads achievement-media sync data by passing each request to the user API's bulk
 * get or bulk put call with the ACHIEVEMENTS_MEDIA content type. Both methods return the API's
 * response as is, cast to a response holding a list of achievement-media items.
 */
package de.obviza.shared.data.data_manager.achievement

import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.data.net.user.dto.request.sync.BulkGetRequest
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutRequest
import de.obviza.shared.data.net.user.dto.response.sync.ServerAchievementMediaResponse
import de.obviza.shared.domain.model.enums.ContentType

class AchievementMediaRemoteDataManager(
    private val userApi: UserApi
) {

    @Suppress("UNCHECKED_CAST")
    suspend fun getServerChanges(
        bulkGetRequest: BulkGetRequest
    ): BaseResponse<List<ServerAchievementMediaResponse>> {
        // Generic arguments are erased at runtime, so this cast does not check the list's element
        // type.
        return userApi.syncBulkGet(ContentType.ACHIEVEMENTS_MEDIA, bulkGetRequest) as BaseResponse<List<ServerAchievementMediaResponse>>
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun putObjectToServer(
        bulkPutRequest: BulkPutRequest
    ): BaseResponse<List<ServerAchievementMediaResponse>> {
        // Uses the same content type as the get call, so reads and writes target the same sync
        // collection.
        return userApi.syncBulkPut(ContentType.ACHIEVEMENTS_MEDIA, bulkPutRequest) as BaseResponse<List<ServerAchievementMediaResponse>>
    }
}
