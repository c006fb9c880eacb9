/*
 * Uploads achievement events in bulk through UserApi.syncBulkPut under
 * ContentType.ACHIEVEMENT_EVENT, and returns the response typed as a list of
 * AchievementEventResponse.
 */
package de.obviza.shared.data.data_manager.achievement

import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutRequest
import de.obviza.shared.data.net.user.dto.response.sync.AchievementEventResponse
import de.obviza.shared.domain.model.enums.ContentType

/**
 * Sends achievement events through the shared sync endpoint with ContentType.ACHIEVEMENT_EVENT.
 */
class AchievementEventRemoteDataManager(
    private val userApi: UserApi
) {

    @Suppress("UNCHECKED_CAST")
    suspend fun putObjectToServer(
        bulkPutRequest: BulkPutRequest
    ): BaseResponse<List<AchievementEventResponse>> {
        // The cast is unchecked: generic types are erased, so nothing is verified here. An element
        // of another type fails only when it is read as AchievementEventResponse.
        return userApi.syncBulkPut(ContentType.ACHIEVEMENT_EVENT, bulkPutRequest) as BaseResponse<List<AchievementEventResponse>>
    }
}
