/*
 * Builds a JossoInfoProcessor, the largest graph here, resolving ten collaborators from the given
 * Koin scope: user and user-role data, GDPR status, app settings, deeplinks, analytics and sync
 * jobs.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.processor.JossoInfoProcessor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class JossoInfoProcessorFactory : (Scope, ParametersHolder) -> Any {
    /**
     * Named arguments keep each scope.get() tied to its parameter, and each call takes its type
     * from that parameter, so reordering the constructor does not break this call.
     */
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder) =
        JossoInfoProcessor(
            userDataManager = scope.get(),
            userRemoteDataManager = scope.get(),
            dateTimeManager = scope.get(),
            gdprStatusDataManager = scope.get(),
            appSettingsManager = scope.get(),
            deeplinkManager = scope.get(),
            amplitudeEventProvider = scope.get(),
            analyticsManager = scope.get(),
            userRoleDataManager = scope.get(),
            syncJobDataManager = scope.get()
        )
}
