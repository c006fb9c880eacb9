/*
 * Runs the card-metadata part of bulk sync against the user API. Every call tags its request with
 * ContentType.CARD_METADATA and casts the reply to a response carrying card-metadata content. The
 * three methods fetch server changes, upload changed objects and upload deletions. Nothing is
 * stored between calls, so the caller decides their sequence and how results are merged.
 */
package de.obviza.shared.data.data_manager.card

import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.data.net.user.dto.request.sync.BulkGetRequest
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutDelete
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutRequest
import de.obviza.shared.data.net.user.dto.response.sync.CardMetadataContentResponse
import de.obviza.shared.domain.model.enums.ContentType

class CardMetadataRemoteDataManager(
    private val userApi: UserApi
) {
    suspend fun getServerChanges(bulkGetRequest: BulkGetRequest): BaseResponse<List<CardMetadataContentResponse>> {
        // The generic cast is verified only as BaseResponse at runtime, since the element type is
        // erased; mismatched list items fail later, when they are accessed.
        return userApi.syncBulkGet(ContentType.CARD_METADATA, bulkGetRequest) as BaseResponse<List<CardMetadataContentResponse>>
    }

    suspend fun putObjectToServer(bulkPutRequest: BulkPutRequest): BaseResponse<List<CardMetadataContentResponse>> {
        return userApi.syncBulkPut(ContentType.CARD_METADATA, bulkPutRequest) as BaseResponse<List<CardMetadataContentResponse>>
    }

    suspend fun putDelete(bulkPutDeleteRequest: BulkPutDelete): BaseResponse<List<CardMetadataContentResponse>> {
        return userApi.syncBulkPutDelete(ContentType.CARD_METADATA, bulkPutDeleteRequest) as BaseResponse<List<CardMetadataContentResponse>>
    }
}
