/*
 * Wraps the shared UserApi sync endpoints for subject metadata. Each of the three sync methods
 * passes ContentType.SUBJECT_METADATA along with the caller's bulk request and casts the generic
 * reply to a BaseResponse holding a list of SubjectMetadataContentResponse. The only state is the
 * injected UserApi, so the methods need no call order here. A further call fetches all metadata
 * for a single user id without a content type.
 */
package de.obviza.shared.data.data_manager.subject

import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.data.net.user.dto.request.sync.BulkGetRequest
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutDelete
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutRequest
import de.obviza.shared.data.net.user.dto.response.AllUserSubjectMetadataContent
import de.obviza.shared.data.net.user.dto.response.sync.SubjectMetadataContentResponse
import de.obviza.shared.domain.model.enums.ContentType

/**
 * An instance contains all functions related to subject metadata that
 * call [UserApi].
 */
class SubjectMetadataRemoteDataManager(private val userApi: UserApi) {

    /**
     * Fetches the server-side changes selected by the bulk get request. Generic arguments are
     * erased at runtime, so the cast checks only that the reply is a BaseResponse and does not
     * check the list elements.
     */
    suspend fun getServerChanges(
        bulkGetRequest: BulkGetRequest
    ): BaseResponse<List<SubjectMetadataContentResponse>> =
        userApi.syncBulkGet(ContentType.SUBJECT_METADATA, bulkGetRequest)
            as BaseResponse<List<SubjectMetadataContentResponse>>

    /**
     * Sends the caller's bulk put request tagged as subject metadata and returns the server's
     * reply in the same typed form.
     */
    suspend fun putObjectToServer(
        bulkPutRequest: BulkPutRequest
    ): BaseResponse<List<SubjectMetadataContentResponse>> =
        userApi.syncBulkPut(ContentType.SUBJECT_METADATA, bulkPutRequest)
            as BaseResponse<List<SubjectMetadataContentResponse>>

    /**
     * Sends bulk deletions through syncBulkPutDelete, tagged as subject metadata.
     */
    suspend fun putDelete(
        bulkPutDeleteRequest: BulkPutDelete
    ): BaseResponse<List<SubjectMetadataContentResponse>> =
        userApi.syncBulkPutDelete(ContentType.SUBJECT_METADATA, bulkPutDeleteRequest)
            as BaseResponse<List<SubjectMetadataContentResponse>>

    /**
     * Get all subjects metadata
     */
    suspend fun getAllSubjectsMetadata(userId: String): BaseResponse<AllUserSubjectMetadataContent> =
        userApi.getAllUserSubjectsMetadata(userId = userId)
}
