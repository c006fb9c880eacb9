/*
 * Asks a DiModuleLoader to load MemorizingModule whenever this block is called with a loader
 * scope, passing the module's class too.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.practice.MemorizingModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

class MemorizingModuleLoadBlock(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle,
) : (DiModuleLoaderAdvancedAPI) -> Unit {
    /**
     * The factory is handed over uncalled, so building the module from the stored bundle is left
     * to loader.load.
     */
    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        loader.load(
            scope,
            MemorizingModule::class,
            MemorizingModuleFactory(bundle)
        )
    }
}
