/*
 * Koin definition that builds an AppLifecycleObserverImpl around the SharedAppLifecycleObserver
 * resolved from the same scope, so that type must be resolvable there whenever this runs.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.AppLifecycleObserverImpl
import de.obviza.shared.data.util.SharedAppLifecycleObserver
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AppLifecycleObserverImplDefinition : (Scope, ParametersHolder) -> AppLifecycleObserverImpl {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): AppLifecycleObserverImpl = AppLifecycleObserverImpl(
        scope.get<SharedAppLifecycleObserver>()
    )
}
