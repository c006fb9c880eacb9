/*
 * Sends bulk sync requests for user metric preferences through UserApi, always with the
 * USER_METRIC_PREFERENCES content type. It casts each reply to a response holding
 * UserMetricPreferencesResponse items.
 */
package de.obviza.shared.data.data_manager.user_metric

import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.data.net.user.dto.request.sync.BulkGetRequest
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutRequest
import de.obviza.shared.data.net.user.dto.response.sync.UserMetricPreferencesResponse
import de.obviza.shared.domain.model.enums.ContentType

class UserMetricPreferencesRemoteDataManager(
    private val userApi: UserApi,
) {
    suspend fun getServerChanges(bulkGetRequest: BulkGetRequest): BaseResponse<List<UserMetricPreferencesResponse>> {
        // The cast is unchecked for the list's element type because of generic erasure, so a
        // different element type fails only when an item is read. A different outer type throws at
        // once.
        return userApi.syncBulkGet(
            contentType = ContentType.USER_METRIC_PREFERENCES,
            bulkGetRequest = bulkGetRequest
        ) as BaseResponse<List<UserMetricPreferencesResponse>>
    }

    suspend fun putObjectToServer(bulkPutRequest: BulkPutRequest): BaseResponse<List<UserMetricPreferencesResponse>> {
        return userApi.syncBulkPut(
            contentType = ContentType.USER_METRIC_PREFERENCES,
            bulkPutRequest = bulkPutRequest
        ) as BaseResponse<List<UserMetricPreferencesResponse>>
    }
}
