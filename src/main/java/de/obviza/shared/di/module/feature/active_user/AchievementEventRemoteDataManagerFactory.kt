/*
 * Supplies Koin with a definition that builds an AchievementEventRemoteDataManager around the
 * UserApi resolved from the calling scope, which is its only constructor argument.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.achievement.AchievementEventRemoteDataManager
import de.obviza.shared.data.net.user.api.UserApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AchievementEventRemoteDataManagerFactory : (Scope, ParametersHolder) -> AchievementEventRemoteDataManager {
    override fun invoke(scope: Scope, params: ParametersHolder): AchievementEventRemoteDataManager {
        return AchievementEventRemoteDataManager(
            scope.get<UserApi>()
        )
    }
}
