/*
 * Koin definition that builds a TestRemoteDataManager from the UserApi found in the calling scope,
 * creating a new manager on each invoke.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.test.TestRemoteDataManager
import de.obviza.shared.data.net.user.api.UserApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class TestRemoteDataManagerFactory : Function2<Scope, ParametersHolder, TestRemoteDataManager> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): TestRemoteDataManager {
        val api = scope.get<UserApi>()
        return TestRemoteDataManager(api)
    }
}
