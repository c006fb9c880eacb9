/*
 * Loads OnboardingUserRoleSelectionModule into a caller-supplied scope, building it from the
 * DataBundle kept in this instance.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.onboarding.OnboardingUserRoleSelectionModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

class LoadOnboardingUserRoleSelectionModule(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    /**
     * This object doubles as a (DiModuleLoaderAdvancedAPI) -> Unit, and each call passes the
     * scope, class key and a deferred constructor to the loader.
     */
    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        loader.load(scope, OnboardingUserRoleSelectionModule::class) {
            OnboardingUserRoleSelectionModule(bundle)
        }
    }
}
