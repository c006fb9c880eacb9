/*
 * Chooses how the module stack is unwound back to the onboarding intro module when it is invoked
 * with a DiModuleLoader, by handing an inclusive or an exclusive handler to
 * internalModuleLoaderAPIScope.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader

class PopBackFromOnboardingIntroUnloadTo(
    private val inclusively: Boolean,
    private val ignoreNotFoundError: Boolean,
) : (DiModuleLoader) -> Unit {
    override fun invoke(moduleLoader: DiModuleLoader) {
        // true uses the Inclusively handler and false uses the Exclusively one; the loader and
        // ignoreNotFoundError are passed to either one.
        if (inclusively) {
            moduleLoader.internalModuleLoaderAPIScope(
                PopBackFromOnboardingIntroUnloadToInclusively(
                    loader = moduleLoader,
                    ignoreNotFoundError = ignoreNotFoundError
                )
            )
        } else {
            moduleLoader.internalModuleLoaderAPIScope(
                PopBackFromOnboardingIntroUnloadToExclusively(
                    loader = moduleLoader,
                    ignoreNotFoundError = ignoreNotFoundError
                )
            )
        }
    }
}
