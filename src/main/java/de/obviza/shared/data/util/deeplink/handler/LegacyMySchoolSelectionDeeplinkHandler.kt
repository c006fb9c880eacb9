/*
 * Turns a legacy leaderboard link that names a school and tab into a leaderboard bundle, or into a
 * message bundle when the user may not see the leaderboard. exec first returns a sign-in message
 * if no user id is stored. Otherwise it pulls AchievementDataManager and UserDataManager from the
 * shared Koin container and reads the first-practice status and the user's roles. The link
 * parameters are read only on the leaderboard path, so a missing parameter throws only for users
 * who would otherwise reach it.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package de.obviza.shared.data.util.deeplink.handler

import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.data.data_manager.achievement.AchievementDataManager
import de.obviza.shared.data.data_manager.user.UserDataManager
import de.obviza.shared.data.extension.isAdult
import de.obviza.shared.data.extension.isParent
import de.obviza.shared.data.extension.isStudent
import de.obviza.shared.data.extension.isTeacher
import de.obviza.shared.data.extension.enum_.getByName
import de.obviza.shared.domain.exception.DeeplinkParameterMissedException
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.LeaderboardsAreNotYetUnlockedMessageInfoDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.ThisFunctionalityIsLockedMessageInfoDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.UserNotSignedMessageInfoDataBundle
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.leaderboard.LeaderboardTab
import de.obviza.shared.domain.model.leaderboard.bundle.LeaderboardDataBundle
import de.obviza.shared.domain.util.deeplink.DeeplinkHandler
import de.obviza.shared.domain.util.deeplink.LinkDataInfo
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

/**
 * Handle legacy links like: `index.php?openLeaderboard=yes&schoolId=631&schoolName=xxx&tab=school`
 */
internal class LegacyMySchoolSelectionDeeplinkHandler(
    private val appSettingsManager: AppSettingsManager,
) : DeeplinkHandler {

    /**
     * All four keys must be present, but their values are not checked here, so a non-numeric
     * schoolId still passes and is only handled in exec.
     */
    override fun hasRequiredParams(params: Map<String, String>): Boolean =
        params.containsKey("openLeaderboard")
                && params.containsKey("schoolId")
                && params.containsKey("schoolName")
                && params.containsKey("tab")

    override suspend fun exec(
        linkDataInfo: LinkDataInfo,
        completion: (bundle: DataBundle?) -> Unit
    ) {
        // The early return keeps the Koin lookups and requireCurrentUserId below from running for
        // a signed-out user.
        if (appSettingsManager.currentUserId == null) {
            // show message to sign in
            completion(UserNotSignedMessageInfoDataBundle())
            return
        }

        // resolve dependencies from the shared Koin scope
        val achievementComponent = _DiInjectorCore.shared as KoinComponent
        // Uses the shared injector's own scope when it is a KoinScopeComponent and otherwise its
        // Koin root scope. The cast to KoinComponent throws ClassCastException if the shared
        // injector is not one.
        val achievementDataManager: AchievementDataManager =
            (if (achievementComponent is KoinScopeComponent) achievementComponent.scope
            else achievementComponent.getKoin().scopeRegistry.rootScope)
                .get<AchievementDataManager>()
        // Same scope choice as above, repeated for UserDataManager.
        val userComponent = _DiInjectorCore.shared as KoinComponent
        val roles: List<UserRole> =
            (if (userComponent is KoinScopeComponent) userComponent.scope
            else userComponent.getKoin().scopeRegistry.rootScope)
                .get<UserDataManager>()
                .getUserRoles(userId = appSettingsManager.requireCurrentUserId())

        val isFirstPracticeFinished = achievementDataManager.isFirstPracticeFinished()
        val isStudentOrTeacherRole: Boolean = roles.isStudent() || roles.isTeacher()
        // Branch order decides mixed roles. A user counted as both student and parent who finished
        // the first practice gets the leaderboard, while the same user without a finished practice
        // gets the locked message. A plain student without a finished practice gets the
        // not-yet-unlocked message.
        val isAdultOrParent = roles.isAdult() || roles.isParent()

        // Show leaderboard page only if
        // - first practice is finished
        // - role is student/teacher
        if (isFirstPracticeFinished && isStudentOrTeacherRole) {
            // rid is the only optional parameter here, since hasRequiredParams already demands the
            // other three, so the throws below fire only if exec runs without that check.
            val tabName = linkDataInfo.params["tab"]
            val schoolId = linkDataInfo.params["schoolId"]
            val schoolName = linkDataInfo.params["schoolName"]
            val studentId = linkDataInfo.params["rid"]

            // A missing tab throws before getByName is called; the exception's url field carries
            // this handler's class name, not the link.
            val tab = LeaderboardTab.getByName(
                name = tabName
                    ?: throw DeeplinkParameterMissedException(
                        url = this::class.simpleName ?: "[DeeplinkHandler]",
                        missedParam = "tab",
                    )
            )

            // schoolId=631 gives 631, while a present but non-numeric value such as schoolId=abc
            // makes toInt throw NumberFormatException.
            val schoolIdNotNull = schoolId?.toInt()
                ?: throw DeeplinkParameterMissedException(
                    url = this::class.simpleName ?: "[DeeplinkHandler]",
                    missedParam = "schoolId",
                )

            val schoolNameNotNull = schoolName
                ?: throw DeeplinkParameterMissedException(
                    url = this::class.simpleName ?: "[DeeplinkHandler]",
                    missedParam = "schoolName",
                )

            // No rid gives a null referralId; rid=52726 gives 52726.
            val studentIdNotNull: Int? = studentId?.toInt()

            completion(
                LeaderboardDataBundle(
                    tab = tab,
                    schoolId = schoolIdNotNull,
                    schoolName = schoolNameNotNull,
                    referralId = studentIdNotNull,
                )
            )

        } else if (isAdultOrParent) {
            // show message that the functionality is locked
            completion(ThisFunctionalityIsLockedMessageInfoDataBundle())

        } else { // all other casus
            // show message that the leaderboard is not yet unlocked
            completion(LeaderboardsAreNotYetUnlockedMessageInfoDataBundle())
        }
    }
}
