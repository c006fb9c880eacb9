/*
 * Fetches and uploads preference changes through the shared user sync API. Both calls always pass
 * ContentType.PREFERENCES, so the generic bulk endpoints act only on preferences.
 */
package de.obviza.shared.data.data_manager.preferences

import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.data.net.user.dto.request.sync.BulkGetRequest
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutRequest
import de.obviza.shared.data.net.user.dto.response.sync.PreferencesResponse
import de.obviza.shared.domain.model.enums.ContentType

class PreferencesRemoteDataManager(
    private val userApi: UserApi
) {

    /**
     * Type erasure makes this cast unchecked: a wrong element type is not caught here, only later
     * when list items are read.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun getServerChanges(bulkGetRequest: BulkGetRequest): BaseResponse<List<PreferencesResponse>> =
        userApi.syncBulkGet(ContentType.PREFERENCES, bulkGetRequest) as BaseResponse<List<PreferencesResponse>>

    @Suppress("UNCHECKED_CAST")
    suspend fun putObjectToServer(bulkPutRequest: BulkPutRequest): BaseResponse<List<PreferencesResponse>> =
        userApi.syncBulkPut(
            ContentType.PREFERENCES,
            bulkPutRequest
        ) as BaseResponse<List<PreferencesResponse>>

}
