/*
 * Gives back navigation a function value that removes OnboardingUserRoleSelectionModule and every
 * module loaded after it.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.onboarding.OnboardingUserRoleSelectionModule

/** Unloads modules down to the most recent OnboardingUserRoleSelectionModule, itself included. */
class PopBackUnloadToInclusivelyAction(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean,
) : (DiModuleLoaderAdvancedAPI) -> Unit {
    /**
     * If the module is missing and ignoreNotFoundError is true, nothing is unloaded, but
     * loader.verifyDependencies(api) still runs.
     */
    override fun invoke(api: DiModuleLoaderAdvancedAPI) =
        unloadToModule(loader, api, OnboardingUserRoleSelectionModule::class, true, ignoreNotFoundError)
}
