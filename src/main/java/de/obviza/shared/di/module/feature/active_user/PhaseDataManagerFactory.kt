/*
 * Supplies Koin with a definition that builds a PhaseDataManager from the PhaseDao and
 * PhaseFactory found in the calling scope. Unlike most managers here, it receives no sync job DAO.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.phase.PhaseDataManager
import de.obviza.shared.data.db.content.dao.PhaseDao
import de.obviza.shared.data.db.factory.PhaseFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class PhaseDataManagerFactory: (Scope, ParametersHolder) -> PhaseDataManager {
    override fun invoke(scope: Scope, params: ParametersHolder): PhaseDataManager {
        return PhaseDataManager(
            scope.get<PhaseDao>(),
            scope.get<PhaseFactory>()
        )
    }
}
