/*
 * Sends card learning progress sync requests to the user API for three bulk operations: fetching
 * server changes, uploading changed objects and pushing deletions. Each call tags the request with
 * ContentType.CARD_LEARNING_PROGRESS for the shared sync endpoints and casts the result to a
 * response holding learning progress entries. No state is kept, so the calls need no set order.
 */
package de.obviza.shared.data.data_manager.learning_progress

import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.data.net.user.dto.request.sync.BulkGetRequest
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutDelete
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutRequest
import de.obviza.shared.data.net.user.dto.response.sync.LearningProgressContentResponse
import de.obviza.shared.domain.model.enums.ContentType

class LearningProgressRemoteDataManager(
    private val userApi: UserApi
) {
    suspend fun getServerChanges(
        bulkGetRequest: BulkGetRequest
    ): BaseResponse<List<LearningProgressContentResponse>> {
        // Under type erasure this cast checks only that the result is a BaseResponse; the list
        // element type is not verified at runtime.
        return userApi.syncBulkGet(
            ContentType.CARD_LEARNING_PROGRESS,
            bulkGetRequest
        ) as BaseResponse<List<LearningProgressContentResponse>>
    }

    suspend fun putObjectToServer(
        bulkPutRequest: BulkPutRequest
    ): BaseResponse<List<LearningProgressContentResponse>> {
        return userApi.syncBulkPut(
            ContentType.CARD_LEARNING_PROGRESS,
            bulkPutRequest
        ) as BaseResponse<List<LearningProgressContentResponse>>
    }

    suspend fun putDelete(
        bulkPutDeleteRequest: BulkPutDelete
    ): BaseResponse<List<LearningProgressContentResponse>> {
        return userApi.syncBulkPutDelete(
            ContentType.CARD_LEARNING_PROGRESS,
            bulkPutDeleteRequest
        ) as BaseResponse<List<LearningProgressContentResponse>>
    }

}
