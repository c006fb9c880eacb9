/*
 * Koin definition that builds an HttpClientLogger from the Logger and DebugModeProvider found in
 * the calling scope.
 */
package de.obviza.shared.di.module

import de.obviza.shared.core.domain.utl.DebugModeProvider
import de.obviza.shared.core.domain.utl.Logger
import de.obviza.shared.data.net.util.HttpClientLogger
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class HttpClientLoggerDefinition : (Scope, ParametersHolder) -> HttpClientLogger {
    /**
     * Both dependencies are looked up only inside this call, so their bindings need to exist only
     * by the time Koin invokes this definition.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): HttpClientLogger = HttpClientLogger(
        scope.get<Logger>(),
        scope.get<DebugModeProvider>()
    )
}
