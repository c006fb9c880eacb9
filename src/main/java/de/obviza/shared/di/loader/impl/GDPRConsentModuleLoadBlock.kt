/*
 * Packages one module registration as a function value that a caller invokes with a loader scope.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.gdpr_consent.GDPRConsentModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

internal class GDPRConsentModuleLoadBlock(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        // The module is created inside a lambda, so the loader decides whether and when the bundle
        // is wrapped.
        loader.load(scope, GDPRConsentModule::class) { GDPRConsentModule(bundle) }
    }
}
