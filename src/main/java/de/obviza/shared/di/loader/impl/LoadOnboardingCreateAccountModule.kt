/*
 * Loads OnboardingCreateAccountModule into a caller-supplied scope, creating it from the
 * DataBundle captured in the constructor.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.onboarding.OnboardingCreateAccountModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

class LoadOnboardingCreateAccountModule(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    /**
     * Being a (DiModuleLoaderAdvancedAPI) -> Unit, this object can be passed wherever such a
     * lambda is expected, and calling it performs the load.
     */
    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        loader.load(scope, OnboardingCreateAccountModule::class) {
            OnboardingCreateAccountModule(bundle)
        }
    }
}
