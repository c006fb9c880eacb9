/*
 * Loads OnboardingIntroModule into the scope handed to invoke, constructing it from the stored
 * DataBundle.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.onboarding.OnboardingIntroModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

class LoadOnboardingIntroModule(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    /**
     * The class key tells the loader which module this is, and the lambda only builds it on
     * demand.
     */
    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        loader.load(scope, OnboardingIntroModule::class) {
            OnboardingIntroModule(bundle)
        }
    }
}
