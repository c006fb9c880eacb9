/*
 * Builds a GamesNodeNavigatorImpl from the coordinator, the games delegate and the intent provider
 * held by the given Koin scope; the parameters holder is unused.
 */
package de.obviza.ui.di

import de.obviza.shared.domain.util.IntentProvider
import de.obviza.shared.presentation.navigation.delegate.GamesNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.impl.GamesNodeNavigatorImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory for creating [GamesNodeNavigatorImpl] instances.
 * Resolves the coordinator, delegate, and intent provider.
 */
class GamesNodeNavigatorFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val coordinator = scope.get<QCoordinator>()
        val delegate = scope.get<GamesNavigatorDelegate>()
        val intentProvider = scope.get<IntentProvider>()
        // The arguments go in the order coordinator, delegate, intent provider, which differs from
        // the family navigator; the explicitly typed locals make a mismatched order fail to
        // compile.
        return GamesNodeNavigatorImpl(
            coordinator,
            delegate,
            intentProvider,
        )
    }
}
