/*
 * Koin definition for UserMetricPreferencesRemoteDataManager. Each invoke looks up the UserApi in
 * the calling scope and wraps it in a new manager, so the API must be declared there first.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.user_metric.UserMetricPreferencesRemoteDataManager
import de.obviza.shared.data.net.user.api.UserApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class UserMetricPreferencesRemoteDataManagerFactory :
    Function2<Scope, ParametersHolder, UserMetricPreferencesRemoteDataManager> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): UserMetricPreferencesRemoteDataManager {
        val api: UserApi = scope.get()
        return UserMetricPreferencesRemoteDataManager(api)
    }
}
