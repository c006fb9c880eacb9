/*
 * Builds a TestProcessor by resolving test, test card and remote test data managers,
 * dateTimeManager, testDtoMapper and syncJobDataManager from the given Koin scope.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.processor.TestProcessor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class TestProcessorFactory : (Scope, ParametersHolder) -> Any {
    /**
     * Each of the six scope.get() calls takes its type from the constructor parameter it fills,
     * and any missing definition makes Koin throw.
     */
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder) = TestProcessor(
        testDataManager = scope.get(),
        testRemoteDataManager = scope.get(),
        testCardDataManager = scope.get(),
        dateTimeManager = scope.get(),
        testDtoMapper = scope.get(),
        syncJobDataManager = scope.get()
    )
}
