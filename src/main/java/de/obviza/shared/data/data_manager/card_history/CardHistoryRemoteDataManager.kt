/*
 * Sends card history records to the server in one bulk sync request and returns the server's
 * per-record card history responses.
 */
package de.obviza.shared.data.data_manager.card_history

import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutRequest
import de.obviza.shared.data.net.user.dto.response.sync.CardHistoryResponse
import de.obviza.shared.domain.model.enums.ContentType

class CardHistoryRemoteDataManager(
    private val userApi: UserApi
) {
    suspend fun putObjectToServer(bulkPutRequest: BulkPutRequest): BaseResponse<List<CardHistoryResponse>> {
        // The generic bulk-put endpoint is called with the CARD_HISTORY content type, and its
        // result is cast to the card-history response list so callers get typed items.
        return userApi.syncBulkPut(
            ContentType.CARD_HISTORY,
            bulkPutRequest
        ) as BaseResponse<List<CardHistoryResponse>>
    }
}
