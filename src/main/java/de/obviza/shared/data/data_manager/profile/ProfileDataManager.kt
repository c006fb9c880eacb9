/*
 * Builds the URL data for opening an account web page with the user's stored session attached.
 * getUrlData picks one of two fixed links and appends the session id that the user DAO holds for
 * the given user. It then passes that string, together with the web content manager's headers,
 * back to the same manager.
 */
package de.obviza.shared.data.data_manager.profile

import de.obviza.shared.data.db.user.UserDao
import de.obviza.shared.domain.manager.web_content.WebContentManager
import de.obviza.shared.domain.model.web.UrlDataModel

class ProfileDataManager(
    private val webContentManager: WebContentManager,
    private val userDao: UserDao,
) {

    val headers: Map<String, String> get() = webContentManager.headers
    fun getUrlData(userId: String, isTeacherReprofile: Boolean): UrlDataModel =
        webContentManager.getUrlData(
            buildString {
                append(
                    if (isTeacherReprofile) TEACHER_REPROFILE_LINK
                    else MY_ACCOUNT_LINK
                )
                append(JOSSO_SESSION_ID_PARAM)
                append(userDao.getUserJossoSessionId(userId))
            }, webContentManager.headers
        )

    companion object {
        private const val BASE_URL = "www.flashcards.example"
        private const val MY_ACCOUNT_LINK =
            "https://$BASE_URL/classic/service/user/login/?"
        private const val TEACHER_REPROFILE_LINK =
            "https://$BASE_URL/lehrer/premium/data-confirm.jsp?"
        private const val JOSSO_SESSION_ID_PARAM = "JossoSessionID="
    }
}
