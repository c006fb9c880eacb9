/*
 * A callable that takes a DiModuleLoader and runs either an inclusive or an exclusive unload
 * around OnboardingUserListModule inside internalModuleLoaderAPIScope.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader

class PopBackFromOnboardingUserListUnload(
    private val inclusively: Boolean,
    private val ignoreNotFoundError: Boolean,
) : (DiModuleLoader) -> Unit {

    override fun invoke(diModuleLoader: DiModuleLoader) {
        // True also unloads OnboardingUserListModule, while false keeps it. The not-found flag is
        // forwarded as is.
        if (inclusively)
            diModuleLoader.internalModuleLoaderAPIScope(
                PopBackFromOnboardingUserListUnloadInclusively(diModuleLoader, ignoreNotFoundError)
            )
        else
            diModuleLoader.internalModuleLoaderAPIScope(
                PopBackFromOnboardingUserListUnloadExclusively(diModuleLoader, ignoreNotFoundError)
            )
    }

}
