/*
 * Koin definition that creates a SharedAppLifecycleObserver with no arguments;
 * AppLifecycleObserverImplDefinition resolves this type from the scope and wraps it.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.SharedAppLifecycleObserver
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SharedAppLifecycleObserverDefinition : (Scope, ParametersHolder) -> SharedAppLifecycleObserver {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): SharedAppLifecycleObserver = SharedAppLifecycleObserver()
}
