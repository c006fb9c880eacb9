/*
 * Loads OnboardingLoginModule into a supplied scope as a function value, creating the module from
 * the stored DataBundle.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.onboarding.OnboardingLoginModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

class LoadOnboardingLoginModule(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    /**
     * Module creation waits until the loader runs the lambda, and it always gets the same bundle.
     */
    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        loader.load(scope, OnboardingLoginModule::class) {
            OnboardingLoginModule(bundle)
        }
    }
}
