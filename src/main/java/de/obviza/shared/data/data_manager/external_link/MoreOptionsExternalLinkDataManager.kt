/*
 * Builds two outbound web links by plain string concatenation. The survey link combines the user
 * id, the OS name and the app version from the device info provider with a fixed kmp flag. The
 * teaching link appends the user's session id, read from the user DAO. No state is kept between
 * calls, and values are appended with no encoding step here.
 */
package de.obviza.shared.data.data_manager.external_link

import de.obviza.shared.data.db.user.UserDao
import de.obviza.shared.data.util.SharedDeviceInfoProvider

class MoreOptionsExternalLinkDataManager(
    private val sharedDeviceInfoProvider: SharedDeviceInfoProvider,
    private val userDao: UserDao
) {
    companion object {
        private const val BASE_URL = "https://www.vocab-trainer.example"
        private const val CLIENT_SURVEY_URL = "$BASE_URL/pxp/p6m/survey/?"
        private const val OS_PARAM_NAME = "&OS="
        private const val APP_VERSION_PARAM_NAME = "&Version="
        /**
         * Unlike the other parameter names this has no leading "&", because it is always appended
         * first, straight after the "?" that ends CLIENT_SURVEY_URL.
         */
        private const val USER_DNS_ID_PARAM_NAME = "UserDnsID="
        private const val KMP_PARAM = "&kmp=true"

        private const val JOSSO_SESSION_ID_PARAM_NAME = "JossoSessionID="
        private const val TEACHING_URL = "$BASE_URL/classic/service/user/login/?"
    }

    /**
     * Example: for userId "42" the result is CLIENT_SURVEY_URL followed by "UserDnsID=42&OS=" + OS
     * name + "&Version=" + app version + "&kmp=true".
     */
    fun getClientSurveyLink(userId: String): String {
        return CLIENT_SURVEY_URL +
                USER_DNS_ID_PARAM_NAME + userId +
                OS_PARAM_NAME + sharedDeviceInfoProvider.getOSName() +
                APP_VERSION_PARAM_NAME + sharedDeviceInfoProvider.getAppVersion() +
                KMP_PARAM
    }

    fun getTeachingLink(userId: String): String {
        return TEACHING_URL + JOSSO_SESSION_ID_PARAM_NAME + userDao.getUserJossoSessionId(userId)
    }
}
