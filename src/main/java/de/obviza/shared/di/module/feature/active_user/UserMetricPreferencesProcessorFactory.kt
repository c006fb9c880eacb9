/*
 * Builds a UserMetricPreferencesProcessor from remote and local user metric data managers, its DTO
 * mapper, appSettingsManager, dateTimeManager and syncJobDataManager, all resolved from the given
 * Koin scope.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.processor.UserMetricPreferencesProcessor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class UserMetricPreferencesProcessorFactory : (Scope, ParametersHolder) -> Any {
    /**
     * The remote manager is listed before the local one here, which is safe because named
     * arguments bind by name rather than by position.
     */
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder) =
        UserMetricPreferencesProcessor(
            userMetricRemoteDataManager = scope.get(),
            userMetricDataManager = scope.get(),
            userMetricPreferencesDtoMapper = scope.get(),
            appSettingsManager = scope.get(),
            dateTimeManager = scope.get(),
            syncJobDataManager = scope.get()
        )
}
