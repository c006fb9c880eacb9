/*
 * Chooses how the module stack is unwound back to the onboarding AGB module when it is invoked
 * with a DiModuleLoader, by handing either an inclusive or an exclusive handler to
 * internalModuleLoaderAPIScope.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader

class PopBackFromOnboardingAgbUnloadTo(
    private val inclusively: Boolean,
    private val ignoreNotFoundError: Boolean,
) : (DiModuleLoader) -> Unit {
    override fun invoke(moduleLoader: DiModuleLoader) {
        // true picks the Inclusively handler and false picks the Exclusively one; both get this
        // loader and the same ignoreNotFoundError.
        if (inclusively) {
            moduleLoader.internalModuleLoaderAPIScope(
                PopBackFromOnboardingAgbUnloadToInclusively(
                    loader = moduleLoader,
                    ignoreNotFoundError = ignoreNotFoundError
                )
            )
        } else {
            moduleLoader.internalModuleLoaderAPIScope(
                PopBackFromOnboardingAgbUnloadToExclusively(
                    loader = moduleLoader,
                    ignoreNotFoundError = ignoreNotFoundError
                )
            )
        }
    }
}
