/*
 * Constructs a TestDataManager from three test-related DAOs, the test factory, and the sync job
 * DAO and factory, all resolved from the Koin scope. Each invoke repeats the six lookups before
 * construction, and the passed parameters are never read.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.test.TestDataManager
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.content.dao.TestCardDao
import de.obviza.shared.data.db.content.dao.TestDao
import de.obviza.shared.data.db.content.dao.TestResultDao
import de.obviza.shared.data.db.factory.SyncJobFactory
import de.obviza.shared.data.db.factory.TestFactory
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ActiveUserModuleTestDataManagerFactory : Function2<Scope, ParametersHolder, Any> {
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val testDao = scope.get<TestDao>()
        val testResultDao = scope.get<TestResultDao>()
        val testCardDao = scope.get<TestCardDao>()
        val testFactory = scope.get<TestFactory>()
        val syncJobDao = scope.get<SyncJobDao>()
        val syncJobFactory = scope.get<SyncJobFactory>()

        // The arguments are positional, so they must stay in the constructor's parameter order.
        return TestDataManager(testDao, testResultDao, testCardDao, testFactory, syncJobDao, syncJobFactory)
    }
}
