/*
 * Opens the leaderboard from a legacy deeplink when openLeaderboard is "true". Checks run in a
 * fixed order: a user who is not signed in gets the not-signed-in message; a user who has not
 * finished a first practice gets the locked message; otherwise a LeaderboardDataBundle is built
 * for the tab in the link. AchievementDataManager is looked up from the Koin container at call
 * time. Any other openLeaderboard value completes with null.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package de.obviza.shared.data.util.deeplink.handler

import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.data.data_manager.achievement.AchievementDataManager
import de.obviza.shared.data.extension.enum_.getByName
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.LeaderboardsFunctionalityIsLockedUntilFinishFirstPracticeMessageInfoDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.UserNotSignedMessageInfoDataBundle
import de.obviza.shared.domain.model.leaderboard.LeaderboardTab
import de.obviza.shared.domain.model.leaderboard.bundle.LeaderboardDataBundle
import de.obviza.shared.domain.util.deeplink.DeeplinkHandler
import de.obviza.shared.domain.util.deeplink.LinkDataInfo
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

/**
 * DeeplinkHandler for legacy leaderboard deeplinks
 */
class LegacyLeaderboardDeeplinkHandler(
    private val appSettingsManager: AppSettingsManager,
) : DeeplinkHandler {

    /**
     * LegacyLeaderboardDeeplinkHandler handles only links with openLeaderboard query param
     * and without schoolId, schoolName or deeplinkUrl.
     */
    override fun hasRequiredParams(params: Map<String, String>): Boolean {
        return params.containsKey(OPEN_LEADERBOARD) && !params.containsKey(SCHOOL_ID)
                && !params.containsKey(SCHOOL_NAME) && !params.containsKey(DEEPLINK_URL)
    }

    override suspend fun exec(linkDataInfo: LinkDataInfo, completion: ((DataBundle?) -> Unit)) {
        // May be null although hasRequiredParams required the key, since exec does not depend on
        // that check having run.
        val openLeaderboardStr = linkDataInfo.params[OPEN_LEADERBOARD]
        val tabStr = linkDataInfo.params[TAB]

        val userId = appSettingsManager.getCurrentUserId()
        when {
            userId == null -> completion(UserNotSignedMessageInfoDataBundle())
            // A null string gives null from the safe call, and null == true is false, so that case
            // falls through to completion(null).
            openLeaderboardStr?.toBoolean() == true -> {
                // The same scope choice as the auto-login handler. Nothing here catches errors, so
                // a failed cast or lookup escapes from exec and completion is not called.
                val shared = _DiInjectorCore.shared as KoinComponent
                val scope = if (shared is KoinScopeComponent) {
                    shared.scope
                } else {
                    shared.getKoin().scopeRegistry.rootScope
                }
                val isFirstPracticeFinished =
                    scope.get<AchievementDataManager>(AchievementDataManager::class).isFirstPracticeFinished()
                // The when is exhaustive over a non-null Boolean, so exactly one bundle is sent.
                when (isFirstPracticeFinished) {
                    false -> completion(LeaderboardsFunctionalityIsLockedUntilFinishFirstPracticeMessageInfoDataBundle())
                    // The tab parameter may be null; the tab is resolved by name through the
                    // getByName extension.
                    true -> completion(
                        LeaderboardDataBundle(
                            LeaderboardTab.getByName(name = tabStr),
                            null,
                            null,
                            null
                        )
                    )
                }
            }

            else -> completion(null)
        }
    }

    companion object {
        const val OPEN_LEADERBOARD = "openLeaderboard"
        const val SCHOOL_ID = "schoolId"
        const val SCHOOL_NAME = "schoolName"
        const val DEEPLINK_URL = "deeplinkUrl"
        const val TAB = "tab"
    }
}
