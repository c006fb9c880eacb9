/*
 * Fetches server changes for the JOSSO_INFO content type by sending a bulk-get request through the
 * user API's generic sync endpoint.
 */
package de.obviza.shared.data.data_manager.user

import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.data.net.user.dto.request.sync.BulkGetRequest
import de.obviza.shared.data.net.user.dto.response.sync.JossoInfoResponse
import de.obviza.shared.domain.model.enums.ContentType

class UserRemoteDataManager(private val userApi: UserApi) {

    suspend fun getServerChanges(bulkGetRequest: BulkGetRequest): BaseResponse<List<JossoInfoResponse>> {
        // The generic result is cast to a typed list, and type erasure means the element type is
        // not checked at this point.
        return userApi.syncBulkGet(
            contentType = ContentType.JOSSO_INFO,
            bulkGetRequest = bulkGetRequest
        ) as BaseResponse<List<JossoInfoResponse>>
    }
}
