/*
 * Routes test-content calls through UserApi. The three sync methods pass their bulk request to
 * UserApi's bulk get, put or put-delete call with the fixed content type CARDS_TEST, and cast the
 * reply to a list of TestContentResponse. consumeTest forwards its two ids unchanged. No state is
 * held, so the calls need no order.
 */
package de.obviza.shared.data.data_manager.test

import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.data.net.user.dto.request.sync.BulkGetRequest
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutDelete
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutRequest
import de.obviza.shared.data.net.user.dto.response.ConsumeTestContent
import de.obviza.shared.data.net.user.dto.response.sync.TestContentResponse
import de.obviza.shared.domain.model.enums.ContentType

class TestRemoteDataManager(
    private val userApi: UserApi
) {

    suspend fun getServerChanges(
        bulkGetRequest: BulkGetRequest
    ): BaseResponse<List<TestContentResponse>> {
        // Generic erasure means this cast checks only for BaseResponse, so list items of another
        // type fail later, when an item is read.
        return userApi.syncBulkGet(
            contentType = ContentType.CARDS_TEST,
            bulkGetRequest = bulkGetRequest
        ) as BaseResponse<List<TestContentResponse>>
    }

    suspend fun putObjectToServer(
        bulkPutRequest: BulkPutRequest
    ): BaseResponse<List<TestContentResponse>> {
        return userApi.syncBulkPut(
            contentType = ContentType.CARDS_TEST,
            bulkPutRequest = bulkPutRequest
        ) as BaseResponse<List<TestContentResponse>>
    }

    suspend fun putDelete(
        bulkPutDeleteRequest: BulkPutDelete
    ): BaseResponse<List<TestContentResponse>> {
        // The content type is passed by position, so it must stay UserApi's first parameter here.
        return userApi.syncBulkPutDelete(
            ContentType.CARDS_TEST, bulkPutDeleteRequest = bulkPutDeleteRequest
        ) as BaseResponse<List<TestContentResponse>>
    }

    suspend fun consumeTest(
        refererId: String,
        sharedTestId: String
    ): BaseResponse<ConsumeTestContent> {
        // No cast is needed here, since consumeTest already returns the declared type.
        return userApi.consumeTest(
            refererId = refererId,
            sharedTestId = sharedTestId,
        )
    }

}
