/*
 * Assembles a UnitDataManager from eleven scope-resolved collaborators: DAOs for units, cards,
 * card annotations, card activation status, test cards, tests and test results, plus the unit
 * factory, the UnitManager, and the sync job factory and DAO. invoke resolves all of them first
 * and then passes them positionally, ignoring the call parameters and returning Any.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.unit.UnitDataManager
import de.obviza.shared.data.db.content.dao.CardActivationStatusDao
import de.obviza.shared.data.db.content.dao.CardAnnotationDao
import de.obviza.shared.data.db.content.dao.CardDao
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.content.dao.TestCardDao
import de.obviza.shared.data.db.content.dao.TestDao
import de.obviza.shared.data.db.content.dao.TestResultDao
import de.obviza.shared.data.db.content.dao.UnitDao
import de.obviza.shared.data.db.factory.SyncJobFactory
import de.obviza.shared.data.db.factory.UnitFactory
import de.obviza.shared.data.db.util.UnitManager
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ActiveUserModuleUnitDataManagerFactory : Function2<Scope, ParametersHolder, Any> {
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val unitDao = scope.get<UnitDao>()
        val cardDao = scope.get<CardDao>()
        val cardAnnotationDao = scope.get<CardAnnotationDao>()
        val cardActivationStatusDao = scope.get<CardActivationStatusDao>()
        // The explicit TestCardDao annotation repeats the type argument and has no effect on the
        // lookup.
        val testCardDao: TestCardDao = scope.get<TestCardDao>()
        val testDao = scope.get<TestDao>()
        val testResultDao = scope.get<TestResultDao>()
        val unitFactory = scope.get<UnitFactory>()
        val unitManager = scope.get<UnitManager>()
        // Despite its name, this variable holds the SyncJobFactory resolved from the scope.
        val getSyncJobResultFactory = scope.get<SyncJobFactory>()
        val syncJobDao = scope.get<SyncJobDao>()

        // The eleven arguments are positional, so their order must follow the UnitDataManager
        // constructor exactly. A change to that constructor's parameter order means reordering
        // this list.
        return UnitDataManager(
            unitDao,
            cardDao,
            cardAnnotationDao,
            cardActivationStatusDao,
            testCardDao,
            testDao,
            testResultDao,
            unitFactory,
            unitManager,
            getSyncJobResultFactory,
            syncJobDao
        )
    }
}
