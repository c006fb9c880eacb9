/*
 * Builds a ProfileNodeNavigatorImpl for Koin from four dependencies of the given scope, passed in
 * this order: coordinator, profile delegate, activity provider and intent provider.
 */
package de.obviza.ui.di

import de.obviza.shared.core.domain.util.ActivityProvider
import de.obviza.shared.domain.util.IntentProvider
import de.obviza.shared.presentation.navigation.delegate.ProfileNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.impl.ProfileNodeNavigatorImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory for creating [ProfileNodeNavigatorImpl] instances.
 * Resolves the coordinator, delegate, activity provider, and intent provider.
 */
class ProfileNodeNavigatorFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * The parameters holder is ignored, and each get throws if the scope lacks that type. The
     * typed locals make a reordered constructor fail to compile rather than mix up arguments.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val coordinator = scope.get<QCoordinator>()
        val delegate = scope.get<ProfileNavigatorDelegate>()
        val activityProvider = scope.get<ActivityProvider>()
        val intentProvider = scope.get<IntentProvider>()
        return ProfileNodeNavigatorImpl(
            coordinator,
            delegate,
            activityProvider,
            intentProvider,
        )
    }
}
