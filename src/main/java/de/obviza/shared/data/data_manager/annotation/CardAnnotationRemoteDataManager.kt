/*
 * Runs the annotation part of bulk sync against the user API. Each method passes its request
 * through with ContentType.ANNOTATION and casts the reply to a response holding annotation
 * content. The three calls fetch server changes, upload local objects and upload deletions. The
 * class keeps no state, so the caller decides their order.
 */
package de.obviza.shared.data.data_manager.annotation

import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.data.net.user.dto.request.sync.BulkGetRequest
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutDelete
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutRequest
import de.obviza.shared.data.net.user.dto.response.sync.AnnotationContentResponse
import de.obviza.shared.domain.model.enums.ContentType

class CardAnnotationRemoteDataManager(
    private val userApi: UserApi
) {
    suspend fun getServerChanges(bulkGetRequest: BulkGetRequest): BaseResponse<List<AnnotationContentResponse>> {
        // At runtime the cast checks only that the reply is a BaseResponse, because list element
        // types are erased; a wrong element type surfaces only when the content is read.
        return userApi.syncBulkGet(ContentType.ANNOTATION, bulkGetRequest) as BaseResponse<List<AnnotationContentResponse>>
    }

    suspend fun putObjectToServer(bulkPutRequest: BulkPutRequest): BaseResponse<List<AnnotationContentResponse>> {
        return userApi.syncBulkPut(ContentType.ANNOTATION, bulkPutRequest) as BaseResponse<List<AnnotationContentResponse>>
    }

    suspend fun putDelete(bulkPutDeleteRequest: BulkPutDelete): BaseResponse<List<AnnotationContentResponse>> {
        return userApi.syncBulkPutDelete(ContentType.ANNOTATION, bulkPutDeleteRequest) as BaseResponse<List<AnnotationContentResponse>>
    }
}
