/*
 * Builds the URL data for a user's GDPR consent page by appending that user's stored session id
 * from the user DAO as a query parameter and passing the web content manager's headers along.
 */
package de.obviza.shared.data.data_manager.user

import de.obviza.shared.data.db.user.UserDao
import de.obviza.shared.domain.manager.web_content.WebContentManager
import de.obviza.shared.domain.model.web.UrlDataModel

class GDPRConsentDataManager(
    private val webContentManager: WebContentManager,
    private val userDao: UserDao
) {

    /**
     * Exposes the same headers that getConsentUrlData sends with the URL.
     */
    fun getHeaders() = webContentManager.headers

    fun getConsentUrlData(userId: String): UrlDataModel {
        val url = GDPR_CONSENT_URL + JOSSO_SESSION_ID_PARAM + userDao.getUserJossoSessionId(userId)
        return webContentManager.getUrlData(
            url,
            webContentManager.headers
        )
    }

    companion object {
        private const val BASE_URL = "www.vocab-app.example"
        private const val GDPR_CONSENT_URL =
            "https://$BASE_URL/pxp/popup/gdpr-reprofile/login/"
        private const val JOSSO_SESSION_ID_PARAM = "?JossoSessionID="
    }
}
