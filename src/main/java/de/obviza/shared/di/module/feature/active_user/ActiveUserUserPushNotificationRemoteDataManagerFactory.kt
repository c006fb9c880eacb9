/*
 * Creates a UserPushNotificationRemoteDataManager from the UserApi that the given Koin scope
 * resolves, and ignores any passed parameters.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.user.UserPushNotificationRemoteDataManager
import de.obviza.shared.data.net.user.api.UserApi

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ActiveUserUserPushNotificationRemoteDataManagerFactory : Function2<Scope, ParametersHolder, UserPushNotificationRemoteDataManager> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): UserPushNotificationRemoteDataManager {
        // The single UserApi dependency comes from the default unqualified binding. If the scope
        // cannot resolve it, Koin throws.
        return UserPushNotificationRemoteDataManager(
            scope.get(clazz = UserApi::class, qualifier = null, parameters = null)
        )
    }
}
