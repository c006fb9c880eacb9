/*
 * Koin definition function that builds a fresh AnalyticsUserIdProvider with no arguments, using
 * nothing from the scope or the parameters.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.AnalyticsUserIdProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AnalyticsUserIdProviderFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return AnalyticsUserIdProvider()
    }
}
