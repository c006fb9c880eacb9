/*
 * Supplies Koin with TestResultRemoteDataManager instances: invoke resolves the UserApi from the
 * scope it receives and passes it to a newly built manager each time.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.test.TestResultRemoteDataManager
import de.obviza.shared.data.net.user.api.UserApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class TestResultRemoteDataManagerFactory :
    Function2<Scope, ParametersHolder, TestResultRemoteDataManager> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): TestResultRemoteDataManager {
        val api = scope.get<UserApi>()
        return TestResultRemoteDataManager(api)
    }
}
