/*
 * Builds a TestResultProcessor from local and remote test result data managers, dateTimeManager,
 * testResultDtoMapper and syncJobDataManager, all resolved from the given Koin scope.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.processor.TestResultProcessor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class TestResultProcessorFactory: (Scope, ParametersHolder) -> Any {
    /**
     * Each call builds a new processor, and every scope.get() takes its requested type from the
     * constructor parameter it fills.
     */
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder) = TestResultProcessor(
        testResultDataManager = scope.get(),
        testResultRemoteDataManager = scope.get(),
        dateTimeManager = scope.get(),
        testResultDtoMapper = scope.get(),
        syncJobDataManager = scope.get()
    )
}
