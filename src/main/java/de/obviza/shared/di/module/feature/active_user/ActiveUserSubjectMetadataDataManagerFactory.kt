/*
 * Builds a SubjectMetadataDataManager from a SubjectMetadataDao, a SyncJobDao and a
 * SubjectMetadataFactory, all resolved from the Koin scope passed in. The passed parameters are
 * not used.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.subject.SubjectMetadataDataManager
import de.obviza.shared.data.db.content.dao.SubjectMetadataDao
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.factory.SubjectMetadataFactory

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ActiveUserSubjectMetadataDataManagerFactory : Function2<Scope, ParametersHolder, SubjectMetadataDataManager> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): SubjectMetadataDataManager {
        // The three lookups run in argument order, which must match the constructor's order. Koin
        // throws if the scope cannot resolve any one of them without a qualifier.
        return SubjectMetadataDataManager(
            scope.get(clazz = SubjectMetadataDao::class, qualifier = null, parameters = null),
            scope.get(clazz = SyncJobDao::class, qualifier = null, parameters = null),
            scope.get(clazz = SubjectMetadataFactory::class, qualifier = null, parameters = null)
        )
    }
}
