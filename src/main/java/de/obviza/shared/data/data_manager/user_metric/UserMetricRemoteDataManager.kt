/*
 * Reads and uploads user metric sync data through the shared UserApi bulk endpoints, always
 * passing USER_METRICS as the content type and casting the generic replies to lists of
 * UserMetricResponse.
 */
package de.obviza.shared.data.data_manager.user_metric

import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.data.net.user.dto.request.sync.BulkGetRequest
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutRequest
import de.obviza.shared.data.net.user.dto.response.sync.UserMetricResponse
import de.obviza.shared.domain.model.enums.ContentType

class UserMetricRemoteDataManager(
    private val userApi: UserApi
) {
    suspend fun getServerChanges(bulkGetRequest: BulkGetRequest): BaseResponse<List<UserMetricResponse>> {
        // The cast checks only that the result is a BaseResponse, because list element types are
        // erased at runtime, so an element of another type surfaces only where it is read.
        return userApi.syncBulkGet(ContentType.USER_METRICS, bulkGetRequest) as BaseResponse<List<UserMetricResponse>>
    }

    suspend fun putObjectToServer(bulkPutRequest: BulkPutRequest): BaseResponse<List<UserMetricResponse>> {
        // Uses the same cast as getServerChanges.
        return userApi.syncBulkPut(ContentType.USER_METRICS, bulkPutRequest) as BaseResponse<List<UserMetricResponse>>
    }
}
