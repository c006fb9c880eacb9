/*
 * Wraps three bulk sync calls on the user API, each fixed to the unit content type: fetching
 * server changes, uploading local objects and sending deletions. Each call returns the API's
 * response cast to a base response holding a list of unit content responses.
 */
package de.obviza.shared.data.data_manager.unit

import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.data.net.user.dto.request.sync.BulkGetRequest
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutDelete
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutRequest
import de.obviza.shared.data.net.user.dto.response.sync.UnitContentResponse
import de.obviza.shared.domain.model.enums.ContentType

class UnitRemoteDataManager(
    private val userApi: UserApi
) {
    suspend fun getServerChanges(bulkGetRequest: BulkGetRequest):
            BaseResponse<List<UnitContentResponse>> {
        return userApi.syncBulkGet(ContentType.UNIT_CONTENT, bulkGetRequest) as BaseResponse<List<UnitContentResponse>>
    }

    suspend fun putObjectToServer(bulkPutRequest: BulkPutRequest):
            BaseResponse<List<UnitContentResponse>> {
        return userApi.syncBulkPut(ContentType.UNIT_CONTENT, bulkPutRequest) as BaseResponse<List<UnitContentResponse>>
    }

    /**
     * Deletions go through the separate bulk put-delete endpoint, not the put call above.
     */
    suspend fun putDelete(bulkPutDeleteRequest: BulkPutDelete):
            BaseResponse<List<UnitContentResponse>> {
        return userApi.syncBulkPutDelete(ContentType.UNIT_CONTENT, bulkPutDeleteRequest) as BaseResponse<List<UnitContentResponse>>
    }

}
