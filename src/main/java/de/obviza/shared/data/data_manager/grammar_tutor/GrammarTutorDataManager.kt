/*
 * Builds the request data for the grammar tutor. The base URL is the server picked by the index
 * stored in app settings, and the value from getUserJossoSessionId is appended as the last path
 * segment. The headers come from WebContentManager.
 */
package de.obviza.shared.data.data_manager.grammar_tutor

import de.obviza.shared.data.db.user.UserDao
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.manager.web_content.WebContentManager
import de.obviza.shared.domain.model.web.UrlDataModel
import de.obviza.shared.domain.util.ServerUrlProvider

class GrammarTutorDataManager(
    private val userDao: UserDao,
    private val appSettingsManager: AppSettingsManager,
    private val serverUrlProvider: ServerUrlProvider,
    private val webContentManager: WebContentManager
) {
    /**
     * Recomputed on every access, so a changed server index in settings takes effect on the next
     * getUrlData call.
     */
    private val baseUrl: String
        get() = serverUrlProvider.getGrammarTutorServerUrl(appSettingsManager.getGrammarTutorServerIndex())

    val headers: Map<String, String?>
        get() = webContentManager.headers

    fun getUrlData(userId: String): UrlDataModel {
        return webContentManager.getUrlData(
            url = "$baseUrl/${userDao.getUserJossoSessionId(userId)}",
            headers = webContentManager.headers
        )
    }
}
