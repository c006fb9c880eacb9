/*
 * Sends bulk sync requests for TELTETEC_PEN content to UserApi and casts each result to a
 * BaseResponse holding a list of TeltetecPenContentResponse, so callers get a typed response.
 */
package de.obviza.shared.data.data_manager.teltetec

import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.data.net.user.dto.request.sync.BulkGetRequest
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutDelete
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutRequest
import de.obviza.shared.data.net.user.dto.response.sync.TeltetecPenContentResponse
import de.obviza.shared.domain.model.enums.ContentType

/**
 * Issues the bulk sync calls for the TELTETEC_PEN content type through UserApi, passing each
 * request on unchanged.
 */
class TeltetecRemotePenDataManager(private val userApi: UserApi) {

    suspend fun getServerChanges(
        bulkGetRequest: BulkGetRequest,
    ): BaseResponse<List<TeltetecPenContentResponse>> {
        // At runtime this cast checks only that the object is a BaseResponse, because the List
        // element type is erased; a wrong element type would show up only when an item is read.
        return userApi.syncBulkGet(ContentType.TELTETEC_PEN, bulkGetRequest) as BaseResponse<List<TeltetecPenContentResponse>>
    }

    suspend fun putObjectToServer(
        bulkPutRequest: BulkPutRequest,
    ): BaseResponse<List<TeltetecPenContentResponse>> {
        return userApi.syncBulkPut(ContentType.TELTETEC_PEN, bulkPutRequest) as BaseResponse<List<TeltetecPenContentResponse>>
    }

    suspend fun putDelete(
        bulkPutDeleteRequest: BulkPutDelete,
    ): BaseResponse<List<TeltetecPenContentResponse>> {
        // Unlike the put call, this sends a BulkPutDelete body to syncBulkPutDelete, and its
        // result is cast to the same response type.
        return userApi.syncBulkPutDelete(ContentType.TELTETEC_PEN, bulkPutDeleteRequest) as BaseResponse<List<TeltetecPenContentResponse>>
    }
}
