/*
 * Mirrors the subject metadata manager for subject content. It offers the same three UserApi sync
 * calls, but tags them ContentType.SUBJECT_CONTENT and casts each reply to a list of
 * SubjectContentResponse. The injected UserApi is its only state, and unlike the metadata manager
 * it has no call that fetches all records for a user.
 */
package de.obviza.shared.data.data_manager.subject

import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.data.net.user.dto.request.sync.BulkGetRequest
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutDelete
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutRequest
import de.obviza.shared.data.net.user.dto.response.sync.SubjectContentResponse
import de.obviza.shared.domain.model.enums.ContentType

/**
 * An instance contains all functions related to subject content that
 * call [UserApi].
 */
class SubjectRemoteDataManager(private val userApi: UserApi) {

    /**
     * Pulls the server-side changes for subject content. The cast is unchecked for the list
     * elements because generic arguments are erased at runtime.
     */
    suspend fun getServerChanges(
        bulkGetRequest: BulkGetRequest
    ): BaseResponse<List<SubjectContentResponse>> =
        userApi.syncBulkGet(ContentType.SUBJECT_CONTENT, bulkGetRequest)
            as BaseResponse<List<SubjectContentResponse>>

    /**
     * Pushes the bulk put request for subject content.
     */
    suspend fun putObjectToServer(
        bulkPutRequest: BulkPutRequest
    ): BaseResponse<List<SubjectContentResponse>> =
        userApi.syncBulkPut(ContentType.SUBJECT_CONTENT, bulkPutRequest)
            as BaseResponse<List<SubjectContentResponse>>

    /**
     * Sends the bulk delete request for subject content.
     */
    suspend fun putDelete(
        bulkPutDeleteRequest: BulkPutDelete
    ): BaseResponse<List<SubjectContentResponse>> =
        userApi.syncBulkPutDelete(ContentType.SUBJECT_CONTENT, bulkPutDeleteRequest)
            as BaseResponse<List<SubjectContentResponse>>
}
