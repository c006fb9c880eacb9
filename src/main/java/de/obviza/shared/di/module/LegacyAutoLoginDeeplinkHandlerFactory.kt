/*
 * Koin definition that fetches a GDPRStatusDataManager and an HttpQueryParamProvider from the
 * scope and passes them, in that order, to a new LegacyAutoLoginDeeplinkHandler.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.data_manager.user.GDPRStatusDataManager
import de.obviza.shared.data.util.HttpQueryParamProvider
import de.obviza.shared.data.util.deeplink.handler.LegacyAutoLoginDeeplinkHandler
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Marked internal, so only code in the same module can refer to this factory directly.
 */
internal class LegacyAutoLoginDeeplinkHandlerFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val gdprStatusDataManager: GDPRStatusDataManager = scope.get()
        val paramProvider: HttpQueryParamProvider = scope.get()
        return LegacyAutoLoginDeeplinkHandler(gdprStatusDataManager, paramProvider)
    }
}
