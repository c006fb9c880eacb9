/*
 * Creates a ClientFeedbackDataManager from the SharedDeviceInfoProvider held in the Koin scope.
 * The call parameters go unused, and the result comes back as Any, so the registering code has to
 * treat it as the manager type.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.client_feedback.ClientFeedbackDataManager
import de.obviza.shared.data.util.SharedDeviceInfoProvider
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ActiveUserModuleClientFeedbackDataManagerFactory : Function2<Scope, ParametersHolder, Any> {
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // The declared type on the left is what scope.get infers as the type to look up.
        val deviceInfoProvider: SharedDeviceInfoProvider = scope.get()

        return ClientFeedbackDataManager(
                sharedDeviceInfoProvider = deviceInfoProvider
        )
    }
}
