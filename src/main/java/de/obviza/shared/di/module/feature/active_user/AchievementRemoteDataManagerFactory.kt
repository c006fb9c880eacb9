/*
 * Supplies Koin with a definition that builds an AchievementRemoteDataManager, passing it the
 * UserApi looked up in the scope that Koin hands to invoke at resolution time.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.achievement.AchievementRemoteDataManager
import de.obviza.shared.data.net.user.api.UserApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AchievementRemoteDataManagerFactory : (Scope, ParametersHolder) -> AchievementRemoteDataManager {
    override fun invoke(scope: Scope, params: ParametersHolder): AchievementRemoteDataManager {
        return AchievementRemoteDataManager(
            scope.get<UserApi>()
        )
    }
}
