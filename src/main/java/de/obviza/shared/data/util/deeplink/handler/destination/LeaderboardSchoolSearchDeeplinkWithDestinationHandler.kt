/*
 * Turns a leaderboard-school-search deeplink into a single bundle for the completion callback. A
 * signed-out user gets the not-signed message. Otherwise the user's roles and first-practice
 * status pick one of three results: open the school search with values from the link, show a
 * locked-functionality message for adult or parent roles, or show a not-yet-unlocked message to
 * everyone else. The two data managers come from DiInjector inside exec, not from the constructor.
 */
package de.obviza.shared.data.util.deeplink.handler.destination

import de.obviza.shared.data.data_manager.achievement.AchievementDataManager
import de.obviza.shared.data.data_manager.user.UserDataManager
import de.obviza.shared.data.extension.isAdult
import de.obviza.shared.data.extension.isParent
import de.obviza.shared.data.extension.isStudent
import de.obviza.shared.data.extension.isTeacher
import de.obviza.shared.di.provider.DiInjector
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.LeaderboardsAreNotYetUnlockedMessageInfoDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.ThisFunctionalityIsLockedMessageInfoDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.UserNotSignedMessageInfoDataBundle
import de.obviza.shared.domain.model.leaderboard.bundle.LeaderboardSchoolSearchDataBundle
import de.obviza.shared.domain.util.deeplink.DeeplinkWithDestinationHandler
import de.obviza.shared.domain.util.deeplink.LinkDataInfo

class LeaderboardSchoolSearchDeeplinkWithDestinationHandler(
    private val appSettingsManager: AppSettingsManager,
) : DeeplinkWithDestinationHandler {

    override fun hasRequiredParams(params: Map<String, String>): Boolean {
        // The containsKey test adds nothing to the equality test, because a missing key yields
        // null, and null never equals the string.
        return params.containsKey("destination") && params["destination"] == "leaderboard-school-search"
    }

    override suspend fun exec(
        linkDataInfo: LinkDataInfo,
        completion: (DataBundle?) -> Unit,
    ) {
        // The early return means requireCurrentUserId below is reached only when a user is signed
        // in.
        if (appSettingsManager.currentUserId == null) {
            completion.invoke(UserNotSignedMessageInfoDataBundle())
            return
        }

        val achievementDataManager: AchievementDataManager = DiInjector.inject()
        val userDataManager: UserDataManager = DiInjector.inject()

        val roles = userDataManager.getUserRoles(appSettingsManager.requireCurrentUserId())
        val params = linkDataInfo.params

        // Both conditions must hold. A student or teacher who has not finished a first practice
        // drops to the later branches. Because the adult/parent test comes second, a user who is
        // both student and parent and has finished a practice still gets the search.
        if (achievementDataManager.isFirstPracticeFinished() && ( roles.isStudent() || roles.isTeacher() )) {
            val schoolId: String? = params["schoolId"]
            val schoolName: String? = params["schoolName"]
            val rid: String? = params["rid"]

            // Absent optional parameters stay null. A value that is present but not numeric, such
            // as schoolId=abc or rid=x, makes toInt throw NumberFormatException.
            completion.invoke(
                LeaderboardSchoolSearchDataBundle(
                    schoolId = schoolId?.toInt(),
                    schoolName = schoolName,
                    referralId = rid?.toInt()
                )
            )
        } else if (roles.isAdult() || roles.isParent()) {
            completion.invoke(ThisFunctionalityIsLockedMessageInfoDataBundle())
        } else {
            completion.invoke(LeaderboardsAreNotYetUnlockedMessageInfoDataBundle())
        }
    }
}
