/*
 * Koin definition that looks up a DeeplinkApi in the scope it is given and wraps it in a new
 * DynamicLinksCompatImpl each time it runs.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.net.app.api.DeeplinkApi
import de.obviza.shared.data.util.deeplink.DynamicLinksCompatImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class DynamicLinksCompatFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val deeplinkApi: DeeplinkApi = scope.get()
        return DynamicLinksCompatImpl(deeplinkApi)
    }
}
