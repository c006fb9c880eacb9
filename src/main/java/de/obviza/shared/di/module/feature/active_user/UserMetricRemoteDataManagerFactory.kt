/*
 * Module-internal Koin definition that builds a UserMetricRemoteDataManager from the scope's
 * UserApi, one new instance per invoke. Only code in this module can register it.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.user_metric.UserMetricRemoteDataManager
import de.obviza.shared.data.net.user.api.UserApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class UserMetricRemoteDataManagerFactory : Function2<Scope, ParametersHolder, UserMetricRemoteDataManager> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): UserMetricRemoteDataManager {
        val api = scope.get<UserApi>()
        return UserMetricRemoteDataManager(api)
    }
}
