/*
 * Builds the client feedback survey link for a user by adding the user id and the running app
 * version as query parameters.
 */
package de.obviza.shared.data.data_manager.client_feedback

import de.obviza.shared.data.util.SharedDeviceInfoProvider

class ClientFeedbackDataManager(
    private val sharedDeviceInfoProvider: SharedDeviceInfoProvider
) {

    fun getClientFeedbackLink(userId: String): String {
        // The pieces are joined in a fixed order, so userId "42" yields the base address, then
        // "p=42", then "&app_version=" and the version, with no encoding applied.
        return baseUrl +
            userIdParameterName + userId +
            appVersionParameterName + sharedDeviceInfoProvider.getAppVersion()
    }

    companion object {
        private const val baseUrl =
            "https://survey.survicate.com/YOUR_SURVEY_ID/?"
        private const val userIdParameterName =
            "p="
        private const val appVersionParameterName =
            "&app_version="
    }

}
