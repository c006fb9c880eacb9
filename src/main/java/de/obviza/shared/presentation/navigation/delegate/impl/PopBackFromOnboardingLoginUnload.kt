/*
 * A callable that takes a DiModuleLoader and runs one of two unload strategies, both positioned
 * around OnboardingLoginModule, inside internalModuleLoaderAPIScope.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader

class PopBackFromOnboardingLoginUnload(
    private val inclusively: Boolean,
    private val ignoreNotFoundError: Boolean,
) : (DiModuleLoader) -> Unit {

    override fun invoke(diModuleLoader: DiModuleLoader) {
        // True also unloads OnboardingLoginModule, while false keeps it and removes only the nodes
        // after it. ignoreNotFoundError is passed through unchanged.
        if (inclusively)
            diModuleLoader.internalModuleLoaderAPIScope(
                PopBackFromOnboardingLoginUnloadInclusively(diModuleLoader, ignoreNotFoundError)
            )
        else
            diModuleLoader.internalModuleLoaderAPIScope(
                PopBackFromOnboardingLoginUnloadExclusively(diModuleLoader, ignoreNotFoundError)
            )
    }

}
