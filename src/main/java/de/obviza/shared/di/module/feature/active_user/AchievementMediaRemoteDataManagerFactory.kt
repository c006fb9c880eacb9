/*
 * Supplies Koin with a definition that builds an AchievementMediaRemoteDataManager from the
 * UserApi resolved in the scope passed to invoke. If no UserApi is registered there, resolution
 * throws.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.achievement.AchievementMediaRemoteDataManager
import de.obviza.shared.data.net.user.api.UserApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AchievementMediaRemoteDataManagerFactory : (Scope, ParametersHolder) -> AchievementMediaRemoteDataManager {
    override fun invoke(scope: Scope, params: ParametersHolder): AchievementMediaRemoteDataManager {
        return AchievementMediaRemoteDataManager(
            scope.get<UserApi>()
        )
    }
}
