/*
 * Builds a TestResultDataManager from the test and test-result DAOs, the TestResultFactory, and
 * the sync job DAO and factory resolved in the Koin scope. The parameters argument is unused, and
 * the manager is returned as Any.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.test.TestResultDataManager
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.content.dao.TestDao
import de.obviza.shared.data.db.content.dao.TestResultDao
import de.obviza.shared.data.db.factory.SyncJobFactory
import de.obviza.shared.data.db.factory.TestResultFactory
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ActiveUserModuleTestResultDataManagerFactory : Function2<Scope, ParametersHolder, Any> {
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // Each get resolves its type from the same scope, and a missing definition aborts invoke
        // before the manager exists.
        val testDao = scope.get<TestDao>()
        val testResultDao = scope.get<TestResultDao>()
        val testResultFactory = scope.get<TestResultFactory>()
        val syncJobDao = scope.get<SyncJobDao>()
        val syncJobFactory = scope.get<SyncJobFactory>()

        // Because the arguments are named, rearranging the lookups above does not change the
        // wiring.
        return TestResultDataManager(
            testDao = testDao,
            testResultDao = testResultDao,
            testResultFactory = testResultFactory,
            syncJobDao = syncJobDao,
            syncJobFactory = syncJobFactory
        )
    }
}
