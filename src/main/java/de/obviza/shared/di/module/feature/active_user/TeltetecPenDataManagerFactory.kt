/*
 * Supplies Koin with a definition that builds a TeltetecPenDataManager from the TeltetecPen DAO
 * and factory plus the sync job DAO and factory, using the same argument layout as the purchase
 * manager.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.teltetec.TeltetecPenDataManager
import de.obviza.shared.data.db.content.dao.TeltetecPenDao
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.factory.TeltetecPenFactory
import de.obviza.shared.data.db.factory.SyncJobFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class TeltetecPenDataManagerFactory: (Scope, ParametersHolder) -> TeltetecPenDataManager {
    override fun invoke(scope: Scope, params: ParametersHolder): TeltetecPenDataManager {
        // Each get resolves from the given scope and throws when the type has no definition there.
        return TeltetecPenDataManager(
            scope.get<TeltetecPenDao>(),
            scope.get<TeltetecPenFactory>(),
            scope.get<SyncJobDao>(),
            scope.get<SyncJobFactory>()
        )
    }
}
