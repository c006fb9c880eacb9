/*
 * Forwards card-content sync requests to UserApi. Each suspend method passes its bulk get, put or
 * put-delete request with ContentType.CARD_CONTENT and casts the generic reply to
 * BaseResponse<List<CardContentResponse>>. That cast is unchecked, so only the outer BaseResponse
 * type is verified at runtime. getCardAudioUrl is a plain synchronous lookup.
 */
package de.obviza.shared.data.data_manager.card

import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.data.net.user.dto.request.sync.BulkGetRequest
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutDelete
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutRequest
import de.obviza.shared.data.net.user.dto.response.sync.CardContentResponse
import de.obviza.shared.domain.model.enums.ContentType

class CardRemoteDataManager(
    private val userApi: UserApi
) {

    /**
     * No request is built here: the audio id goes straight to UserApi.getMediaUrl, so whatever URL
     * scheme that method applies also holds for card audio.
     */
    fun getCardAudioUrl(audioId: String): String {
        return userApi.getMediaUrl(audioId)
    }

    suspend fun getServerChanges(bulkGetRequest: BulkGetRequest): BaseResponse<List<CardContentResponse>> {
        return userApi.syncBulkGet(
            contentType = ContentType.CARD_CONTENT,
            bulkGetRequest = bulkGetRequest
        ) as BaseResponse<List<CardContentResponse>>
    }

    suspend fun putObjectToServer(bulkPutRequest: BulkPutRequest): BaseResponse<List<CardContentResponse>> {
        return userApi.syncBulkPut(
            contentType = ContentType.CARD_CONTENT,
            bulkPutRequest = bulkPutRequest
        ) as BaseResponse<List<CardContentResponse>>
    }

    suspend fun putDelete(bulkPutDeleteRequest: BulkPutDelete): BaseResponse<List<CardContentResponse>> {
        return userApi.syncBulkPutDelete(
            contentType = ContentType.CARD_CONTENT,
            bulkPutDeleteRequest = bulkPutDeleteRequest
        ) as BaseResponse<List<CardContentResponse>>
    }
}
