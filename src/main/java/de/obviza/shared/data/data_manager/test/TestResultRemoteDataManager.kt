/*
 * Sends test-result sync requests through UserApi. Each method hands its bulk request to UserApi's
 * bulk get, put or put-delete call with the fixed content type CARDS_TEST_RESULT, and casts the
 * reply to a list of TestResultContentResponse. Nothing is stored between calls.
 */
package de.obviza.shared.data.data_manager.test

import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.data.net.user.dto.request.sync.BulkGetRequest
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutDelete
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutRequest
import de.obviza.shared.data.net.user.dto.response.sync.TestResultContentResponse
import de.obviza.shared.domain.model.enums.ContentType

class TestResultRemoteDataManager(
    private val userApi: UserApi
) {

    suspend fun getServerChanges(
        bulkGetRequest: BulkGetRequest
    ): BaseResponse<List<TestResultContentResponse>> {
        // Only BaseResponse is checked at runtime, so a wrong element type shows up as a
        // ClassCastException where the items are used.
        return userApi.syncBulkGet(
            contentType = ContentType.CARDS_TEST_RESULT,
            bulkGetRequest = bulkGetRequest
        ) as BaseResponse<List<TestResultContentResponse>>
    }

    suspend fun putObjectToServer(
        bulkPutRequest: BulkPutRequest
    ): BaseResponse<List<TestResultContentResponse>> {
        return userApi.syncBulkPut(
            contentType = ContentType.CARDS_TEST_RESULT,
            bulkPutRequest = bulkPutRequest
        ) as BaseResponse<List<TestResultContentResponse>>
    }

    suspend fun putDelete(
        bulkPutDeleteRequest: BulkPutDelete
    ): BaseResponse<List<TestResultContentResponse>> {
        // The content type is positional, so it has to remain UserApi's first parameter.
        return userApi.syncBulkPutDelete(
            ContentType.CARDS_TEST_RESULT,
            bulkPutDeleteRequest = bulkPutDeleteRequest
        ) as BaseResponse<List<TestResultContentResponse>>
    }

}
