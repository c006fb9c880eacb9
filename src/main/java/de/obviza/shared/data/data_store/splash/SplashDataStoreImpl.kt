/*
 * Builds the splash screen's user info inside runCatching, so a failure from either dependency
 * comes back as a failed Result instead of being thrown.
 */
package de.obviza.shared.data.data_store.splash

import de.obviza.shared.data.data_manager.user.UserDataManager
import de.obviza.shared.domain.data_store.splash.SplashDataStore
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.splash.SplashUserInfoModel

internal class SplashDataStoreImpl(
    private val appSettingsManager: AppSettingsManager,
    private val userDataManager: UserDataManager,
) : SplashDataStore {

    override suspend fun getSplashUserInfoModel() = runCatching {
        // Zero stored users marks the first user, and a set current user id marks a logged-in
        // user.
        val areThereAnyUsers = userDataManager.getUsersCount() != 0L
        val isCurrentUserSet = appSettingsManager.currentUserId != null

        SplashUserInfoModel(
            isUserLogged = isCurrentUserSet,
            isFirstUser = !areThereAnyUsers,
        )
    }
}
