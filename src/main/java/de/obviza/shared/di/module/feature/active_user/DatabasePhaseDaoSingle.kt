/*
 * Builds the PhaseDao over the ContentDb resolved from the Koin scope.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.db.content.ContentDb
import de.obviza.shared.data.db.content.dao.PhaseDao
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class DatabasePhaseDaoSingle : Function2<Scope, ParametersHolder, PhaseDao> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): PhaseDao {
        // LearningProgressDataManagerFactory takes this DAO from the scope when it builds its
        // manager.
        return PhaseDao(
            contentDb = scope.get<ContentDb>(),
        )
    }
}
