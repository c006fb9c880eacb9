/*
 * Creates a SyncJobDataManager from a SyncJobDao and a SyncJobFactory resolved from the given Koin
 * scope, without qualifiers or parameters.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.sync.SyncJobDataManager
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.factory.SyncJobFactory

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ActiveUserSyncJobDataManagerFactory : Function2<Scope, ParametersHolder, SyncJobDataManager> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): SyncJobDataManager {
        // The DAO comes before the factory to match the constructor's positional order. If either
        // binding is missing, the call throws.
        return SyncJobDataManager(
            scope.get(clazz = SyncJobDao::class, qualifier = null, parameters = null),
            scope.get(clazz = SyncJobFactory::class, qualifier = null, parameters = null)
        )
    }
}
