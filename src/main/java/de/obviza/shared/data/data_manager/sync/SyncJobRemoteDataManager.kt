/*
 * Forwards a SyncJobRequest to UserApi and returns its BaseResponse of SyncJobResponse unchanged,
 * with no mapping, caching or error handling, so any failure of the call reaches the caller.
 */
package de.obviza.shared.data.data_manager.sync

import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.data.net.user.dto.request.sync.SyncJobRequest
import de.obviza.shared.data.net.user.dto.response.sync.SyncJobResponse

class SyncJobRemoteDataManager(private val userApi: UserApi) {

    /**
     * Function to call remote api to get all the server changes.
     */
    suspend fun getServerSyncJobChanges(
        syncJobRequest: SyncJobRequest
    ): BaseResponse<SyncJobResponse> = userApi.getServerSyncJobChanges(syncJobRequest)
}
