/*
 * Sends achievement group sync requests to the user API. getServerChanges fetches server changes
 * in bulk, and putObjectToServer pushes local changes in bulk. Both calls are tagged with
 * ContentType.ACHIEVEMENTS_GROUP and narrow the reply to a list of achievement group responses.
 */
package de.obviza.shared.data.data_manager.achievement

import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.data.net.user.dto.request.sync.BulkGetRequest
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutRequest
import de.obviza.shared.data.net.user.dto.response.sync.ServerAchievementGroupResponse
import de.obviza.shared.domain.model.enums.ContentType

class AchievementGroupRemoteDataManager(
    private val userApi: UserApi,
) {

    suspend fun getServerChanges(
        bulkGetRequest: BulkGetRequest
    ): BaseResponse<List<ServerAchievementGroupResponse>> {
        // The content type selects achievement group data in the shared bulk endpoint, and the
        // cast gives callers a typed list of server achievement groups.
        return userApi.syncBulkGet(ContentType.ACHIEVEMENTS_GROUP, bulkGetRequest)
            as BaseResponse<List<ServerAchievementGroupResponse>>
    }

    suspend fun putObjectToServer(
        bulkPutRequest: BulkPutRequest
    ): BaseResponse<List<ServerAchievementGroupResponse>> {
        // Uses the same content type as the get call, so both directions of the sync work on
        // achievement groups.
        return userApi.syncBulkPut(ContentType.ACHIEVEMENTS_GROUP, bulkPutRequest)
            as BaseResponse<List<ServerAchievementGroupResponse>>
    }
}
