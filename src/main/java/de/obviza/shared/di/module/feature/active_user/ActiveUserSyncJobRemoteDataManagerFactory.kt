/*
 * Creates a SyncJobRemoteDataManager that receives the UserApi bound in the given Koin scope. The
 * passed parameters are ignored.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.sync.SyncJobRemoteDataManager
import de.obviza.shared.data.net.user.api.UserApi

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ActiveUserSyncJobRemoteDataManagerFactory : Function2<Scope, ParametersHolder, SyncJobRemoteDataManager> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): SyncJobRemoteDataManager {
        // UserApi is the only dependency, and it is fetched with the default unqualified lookup.
        return SyncJobRemoteDataManager(
            scope.get(clazz = UserApi::class, qualifier = null, parameters = null)
        )
    }
}
