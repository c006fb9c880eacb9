/*
 * Creates the shop navigator for Koin, passing it the coordinator, the shop navigator delegate and
 * the IntentProvider that the calling scope resolves.
 */
package de.obviza.ui.di

import de.obviza.shared.domain.util.IntentProvider
import de.obviza.shared.presentation.navigation.delegate.ShopNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.impl.ShopNodeNavigatorImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ShopNodeNavigatorFactory : Function2<Scope, ParametersHolder, ShopNodeNavigatorImpl> {

    /**
     * The lookups run left to right; the first one that fails ends creation with a Koin error.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): ShopNodeNavigatorImpl =
        ShopNodeNavigatorImpl(
            scope.get<QCoordinator>(),
            scope.get<ShopNavigatorDelegate>(),
            scope.get<IntentProvider>()
        )
}
