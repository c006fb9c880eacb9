/*
 * Builds a FamilyNodeNavigatorImpl from three dependencies resolved in the given Koin scope and
 * ignores the parameters holder. Its function type has the shape of a Koin definition.
 */
package de.obviza.ui.di

import de.obviza.shared.domain.util.IntentProvider
import de.obviza.shared.presentation.navigation.delegate.FamilyNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.impl.FamilyNodeNavigatorImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory for creating [FamilyNodeNavigatorImpl] instances.
 * Resolves the coordinator, intent provider, and delegate.
 */
class FamilyNodeNavigatorFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // Each lookup throws a Koin exception if the scope has no matching definition, and then no
        // navigator is built.
        val coordinator = scope.get<QCoordinator>()
        val intentProvider = scope.get<IntentProvider>()
        val delegate = scope.get<FamilyNavigatorDelegate>()
        return FamilyNodeNavigatorImpl(
            coordinator,
            intentProvider,
            delegate,
        )
    }
}
