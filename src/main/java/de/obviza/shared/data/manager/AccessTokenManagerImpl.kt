/*
 * Keeps the current user's session tokens up to date. refreshAccessTokens logs in again with the
 * stored email and password, then writes the premium expiry, session ids, roles and GDPR status
 * back to user data and the GDPR manager. resignAccessTokens turns off the saved password and
 * sends a deeplink to the user list screen. The getters read the stored token and email, returning
 * an empty string when none is stored. Each method first requires a current user id from app
 * settings.
 */
package de.obviza.shared.data.manager

import de.obviza.shared.data.data_manager.login.LoginRemoteDataManager
import de.obviza.shared.data.data_manager.user.GDPRStatusDataManager
import de.obviza.shared.data.data_manager.user.UserDataManager
import de.obviza.shared.domain.manager.AccessTokenManager
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.deeplink.DeeplinkManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager

class AccessTokenManagerImpl(
    private val appSettingsManager: AppSettingsManager,
    private val userDataManager: UserDataManager,
    private val loginRemoteDataManager: LoginRemoteDataManager,
    private val gdprStatusDataManager: GDPRStatusDataManager,
    private val dateTimeManager: DateTimeManager,
    private val deeplinkManager: DeeplinkManager,
) : AccessTokenManager {

    override suspend fun refreshAccessTokens() {
        val currentUserId = appSettingsManager.requireCurrentUserId()
        val currentUserInfo = userDataManager.getUserEmailAndPassword(currentUserId)
        // The pair holds the email in first and the password in second, passed to login in that
        // order.
        val response = loginRemoteDataManager.login(
            currentUserInfo.first,
            currentUserInfo.second,
        )
        userDataManager.updatePremiumExpirationDate(
            currentUserId,
            dateTimeManager.deserializeToTimeInMillisOrZero(response.premiumExpirationDate)
        )
        userDataManager.updateSession(
            currentUserId,
            response.jossoSessionId,
            response.p6pSessionToken,
            response.roles,
            response.mobileGDPRStatus,
        )
        // The same mobileGDPRStatus goes both into the session record and to the GDPR manager,
        // tagged with the source label "refreshToken".
        gdprStatusDataManager.setGDPR(
            "refreshToken",
            response.mobileGDPRStatus,
        )
    }

    override suspend fun resignAccessTokens() {
        val currentUserId = appSettingsManager.requireCurrentUserId()
        // It will turn off "Save" user Password.
        userDataManager.setSavePassword(false, currentUserId)
        notifyTokenExpired()
    }

    private suspend fun notifyTokenExpired() {
        // Opens the user list screen
        val userListScreenLink = "http://www.vocab-app.example/deeplink/?destination=user-list"
        deeplinkManager.handleDeeplink(userListScreenLink)
    }

    override fun getAuthToken(): String {
        return userDataManager.getP6pToken(appSettingsManager.requireCurrentUserId()).orEmpty()
    }

    /**
     * The LB token is the current user's email address, not a session value.
     */
    override fun getLbToken(): String {
        return userDataManager.getUserEmail(appSettingsManager.requireCurrentUserId()).orEmpty()
    }
}
