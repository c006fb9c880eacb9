/*
 * Loads OnboardingAGBModule into the scope passed to invoke, using the DataBundle given at
 * construction.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.onboarding.OnboardingAGBModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

class LoadOnboardingAGBModule(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    /**
     * Each invocation asks the loader again with the same class key and the same bundle reference.
     */
    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        loader.load(scope, OnboardingAGBModule::class) {
            OnboardingAGBModule(bundle)
        }
    }
}
