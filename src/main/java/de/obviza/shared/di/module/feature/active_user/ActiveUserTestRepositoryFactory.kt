/*
 * Builds a TestRepositoryImpl for a Koin scope from seven collaborators: TestDataManager,
 * TestCardDataManager, SubjectDataManager, CardDataManager, DateTimeManager, UnitDataManager and
 * AppSettingsManager. Each is resolved from the scope with no qualifier and no parameters. The
 * ParametersHolder passed to invoke is not read.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.card.CardDataManager
import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.data.data_manager.test.TestCardDataManager
import de.obviza.shared.data.data_manager.test.TestDataManager
import de.obviza.shared.data.data_manager.unit.UnitDataManager
import de.obviza.shared.data.repository.TestRepositoryImpl
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ActiveUserTestRepositoryFactory : Function2<Scope, ParametersHolder, TestRepositoryImpl> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): TestRepositoryImpl {
        // Arguments are positional and resolved left to right, so their order must follow the
        // constructor's. If the scope cannot resolve any of them, Koin throws and construction
        // never happens.
        return TestRepositoryImpl(
            scope.get(clazz = TestDataManager::class, qualifier = null, parameters = null),
            scope.get(clazz = TestCardDataManager::class, qualifier = null, parameters = null),
            scope.get(clazz = SubjectDataManager::class, qualifier = null, parameters = null),
            scope.get(clazz = CardDataManager::class, qualifier = null, parameters = null),
            scope.get(clazz = DateTimeManager::class, qualifier = null, parameters = null),
            scope.get(clazz = UnitDataManager::class, qualifier = null, parameters = null),
            scope.get(clazz = AppSettingsManager::class, qualifier = null, parameters = null)
        )
    }
}
