/*
 * Loads OnboardingUserListModule into the scope given to invoke, building it from the held
 * DataBundle.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.onboarding.OnboardingUserListModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

class LoadOnboardingUserListModule(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    /**
     * The factory lambda, not the loader call, creates the module, so creation happens only if the
     * loader chooses to run it.
     */
    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        loader.load(scope, OnboardingUserListModule::class) {
            OnboardingUserListModule(bundle)
        }
    }
}
