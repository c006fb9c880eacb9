/*
 * Supplies the default headers for user API calls as pairs of a header name and a lambda. Each
 * lambda runs only when invoked, so the auth and load-balancer tokens come from AccessTokenManager
 * at that moment rather than at construction. The client id joins the current user id with a
 * device UUID kept in AppSettingsManager. The user agent comes from SharedUserAgentProvider, with
 * the companion defaults as its fallback.
 */
package de.obviza.shared.data.net.user.util

import de.obviza.shared.data.util.getDeviceUUID
import de.obviza.shared.domain.manager.AccessTokenManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager

class DefaultHeadersProvider(
    private val appSettingsManager: AppSettingsManager,
    private val accessTokenManager: AccessTokenManager,
    private val userAgentProvider: SharedUserAgentProvider,
) {

    /**
     * The list is public and mutable, so callers can append further header pairs.
     */
    val headers = mutableListOf<Pair<String, () -> Any?>>(
        AUTH_HEADER to { formAuthToken() },
        LB_TOKEN_HEADER to { formLbToken() },
        CLIENT_ID_HEADER to { formClientId() },
        USER_AGENT_HEADER to { formUserAgent() }
    )

    private fun formAuthToken(): String =
        accessTokenManager.getAuthToken()

    private fun formLbToken(): String =
        accessTokenManager.getLbToken()

    private fun formClientId(): String {
        val currentUserId = appSettingsManager.getCurrentUserId()
        // When no UUID is stored yet, one is generated and saved, so later calls reuse the same
        // value.
        val deviceUUID = appSettingsManager.getDeviceUUID() ?: run {
            getDeviceUUID().also { appSettingsManager.setDeviceUUID(it) }
        }
        // For example, user id 42 and device UUID abc give 42-abc.
        return "$currentUserId-${deviceUUID}"
    }

    private fun formUserAgent(): String =
        userAgentProvider.getUserAgent(
            DEFAULT_APP_VERSION_NAME,
            DEFAULT_APP_VERSION_CODE,
            DEFAULT_APP_CLIENT
        )

    companion object {
        const val AUTH_HEADER = "X-JAUTHTOKEN"
        const val LB_TOKEN_HEADER = "X-LBTOKEN"
        const val CLIENT_ID_HEADER = "X-CLIENTID"
        const val USER_AGENT_HEADER = "User-Agent"
        const val ACCEPT_API_1_VERSION = "application/json;version=1.0"
        const val ACCEPT_API_2_VERSION = "application/json;version=2.0"
        const val ACCEPT_API_2_VERSION_SUPPORT = "AcceptApiVersion2"

        const val DEFAULT_APP_VERSION_NAME = "6.6.9"
        const val DEFAULT_APP_VERSION_CODE = "300"
        const val DEFAULT_APP_CLIENT = "kmp"
    }
}
