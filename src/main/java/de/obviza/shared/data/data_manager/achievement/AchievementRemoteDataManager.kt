/*
 * Fetches and uploads user achievement sync data by passing each request to the user API's bulk
 * get or bulk put call with the ACHIEVEMENTS content type. Both methods return the API's response
 * as is, cast to a response holding a list of user achievement items.
 */
package de.obviza.shared.data.data_manager.achievement

import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.data.net.user.dto.request.sync.BulkGetRequest
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutRequest
import de.obviza.shared.data.net.user.dto.response.sync.UserAchievementResponse
import de.obviza.shared.domain.model.enums.ContentType

class AchievementRemoteDataManager(
    private val userApi: UserApi
) {

    @Suppress("UNCHECKED_CAST")
    suspend fun getServerChanges(
        bulkGetRequest: BulkGetRequest
    ): BaseResponse<List<UserAchievementResponse>> {
        // Generic arguments are erased at runtime, so this cast does not check the list's element
        // type.
        return userApi.syncBulkGet(ContentType.ACHIEVEMENTS, bulkGetRequest) as BaseResponse<List<UserAchievementResponse>>
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun putObjectToServer(
        bulkPutRequest: BulkPutRequest
    ): BaseResponse<List<UserAchievementResponse>> {
        // The put call uses the same content type as the get call above.
        return userApi.syncBulkPut(ContentType.ACHIEVEMENTS, bulkPutRequest) as BaseResponse<List<UserAchievementResponse>>
    }
}
