/*
 * Builds a ClientFeedbackRepositoryImpl for a Koin scope from a ClientFeedbackDataManager and an
 * AppSettingsManager, both resolved from that scope without a qualifier or parameters.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.client_feedback.ClientFeedbackDataManager
import de.obviza.shared.data.repository.ClientFeedbackRepositoryImpl
import de.obviza.shared.domain.manager.settings.AppSettingsManager

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ActiveUserClientFeedbackRepositoryFactory : Function2<Scope, ParametersHolder, ClientFeedbackRepositoryImpl> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ClientFeedbackRepositoryImpl {
        // The data manager comes first and the settings manager second, which matches the
        // constructor's positional parameters. If either cannot be resolved, Koin throws before
        // construction.
        return ClientFeedbackRepositoryImpl(
            scope.get(clazz = ClientFeedbackDataManager::class, qualifier = null, parameters = null),
            scope.get(clazz = AppSettingsManager::class, qualifier = null, parameters = null)
        )
    }
}
