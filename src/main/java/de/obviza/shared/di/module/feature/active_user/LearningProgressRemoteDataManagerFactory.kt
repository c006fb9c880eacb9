/*
 * Koin definition producing a LearningProgressRemoteDataManager. Each invoke resolves the UserApi
 * from the given scope and passes it to a new manager.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.learning_progress.LearningProgressRemoteDataManager
import de.obviza.shared.data.net.user.api.UserApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LearningProgressRemoteDataManagerFactory :
    Function2<Scope, ParametersHolder, LearningProgressRemoteDataManager> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): LearningProgressRemoteDataManager {
        // Koin fails here when no UserApi is declared for this scope.
        val api = scope.get<UserApi>()
        return LearningProgressRemoteDataManager(api)
    }
}
