/*
 * Builds the Android-specific more-options navigator for Koin. The factory is a function of a
 * scope and parameters. It resolves the coordinator, the navigator delegate, the activity provider
 * and the intent provider from that scope, then passes them into the implementation's constructor.
 */
package de.obviza.ui.di

import de.obviza.shared.core.domain.util.ActivityProvider
import de.obviza.shared.domain.util.IntentProvider
import de.obviza.shared.presentation.navigation.delegate.MoreOptionsNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.impl.MoreOptionsNodeNavigatorImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Hook which creates an android native specific navigator [MoreOptionsNodeNavigatorImpl]
 */
class MoreOptionsNodeNavigatorFactory : (Scope, ParametersHolder) -> MoreOptionsNodeNavigatorImpl {
    override operator fun invoke(scope: Scope, parametersHolder: ParametersHolder): MoreOptionsNodeNavigatorImpl {
        // Each of the four lookups resolves from the given scope, and Koin's get throws if a type
        // is not registered there, so all four must be defined before this factory runs.
        val coordinator = scope.get<QCoordinator>()
        val delegate = scope.get<MoreOptionsNavigatorDelegate>()
        val activityProvider = scope.get<ActivityProvider>()
        val intentProvider = scope.get<IntentProvider>()

        return MoreOptionsNodeNavigatorImpl(
            coordinator = coordinator,
            delegate = delegate,
            activityProvider = activityProvider,
            intentProvider = intentProvider,
        )
    }
}
