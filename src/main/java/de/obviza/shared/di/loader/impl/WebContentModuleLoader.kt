/*
 * Registers a WebContentModule in the scope passed to invoke, through the shared DiModuleLoader
 * and a factory built around the stored DataBundle.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.settings.WebContentModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

class WebContentModuleLoader(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {
    /**
     * The class reference and the factory are passed together, so load receives both the module's
     * type and a way to create it.
     */
    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        loader.load(scope, WebContentModule::class) { WebContentModule(bundle) }
    }
}
