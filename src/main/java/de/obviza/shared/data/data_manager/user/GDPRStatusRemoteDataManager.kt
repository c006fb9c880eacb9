/*
 * Sends a raw GDPR status string to the user API and asks the server whether the GDPR profile
 * should be shown, reading that flag from the response content.
 */
package de.obviza.shared.data.data_manager.user

import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.data.net.user.dto.request.GDPRStatusRequest
import de.obviza.shared.data.net.user.dto.response.GDPRResponse

class GDPRStatusRemoteDataManager(
    private val userApi: UserApi
) {
    suspend fun updateGDPRStatus(gdprStatus: String): BaseResponse<String> {
        return userApi.updateGDPRStatus(GDPRStatusRequest(gdprStatus))
    }

    suspend fun shouldShowGDPRProfile(): Boolean =
        userApi.isShowGDPRProfile().content().showGDPRProfile
}
