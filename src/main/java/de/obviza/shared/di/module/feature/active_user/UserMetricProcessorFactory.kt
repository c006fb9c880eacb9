/*
 * Builds a UserMetricProcessor from remote and local user metric data managers, dateTimeManager
 * and syncJobDataManager, each resolved from the given Koin scope.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.processor.UserMetricProcessor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class UserMetricProcessorFactory: (Scope, ParametersHolder) -> Any {
    /**
     * Koin throws on any of these scope.get() calls whose type, taken from the constructor
     * parameter, has no definition in the scope.
     */
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder) = UserMetricProcessor(
        userMetricRemoteDataManager = scope.get(),
        userMetricDataManager = scope.get(),
        dateTimeManager = scope.get(),
        syncJobDataManager = scope.get()
    )
}
