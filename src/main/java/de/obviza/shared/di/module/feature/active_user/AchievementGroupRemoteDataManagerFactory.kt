/*
 * Supplies Koin with a definition that builds an AchievementGroupRemoteDataManager whose single
 * constructor argument is the UserApi resolved from the calling scope when Koin invokes it.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.achievement.AchievementGroupRemoteDataManager
import de.obviza.shared.data.net.user.api.UserApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AchievementGroupRemoteDataManagerFactory: (Scope, ParametersHolder) -> AchievementGroupRemoteDataManager {
    override fun invoke(scope: Scope, params: ParametersHolder): AchievementGroupRemoteDataManager {
        return AchievementGroupRemoteDataManager(
            scope.get<UserApi>()
        )
    }
}
