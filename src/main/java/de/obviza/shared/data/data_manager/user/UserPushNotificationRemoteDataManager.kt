/*
 * Passes a device push token to the user API for registration and returns the API's response
 * unchanged.
 */
package de.obviza.shared.data.data_manager.user

import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.api.UserApi

class UserPushNotificationRemoteDataManager(private val userApi: UserApi) {

    suspend fun registerCurrentUserIdForPushNotifications(token: String): BaseResponse<String> {
        return userApi.registerDeviceForPushNotifications(token)
    }
}
