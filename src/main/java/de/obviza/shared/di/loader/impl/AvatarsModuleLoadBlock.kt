package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.avatars.AvatarsModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * A load block for managing the initialization of the Avatars module within the dependency injection framework.
 *
 * This class is responsible for loading and bootstrapping the Avatars module using a given module loader,
 * while also associating it with a data bundle that provides necessary context or configuration.
 *
 * @property loader the module loader responsible for delegating module initialization.
 * @property bundle the data bundle containing contextual information or settings for the module.
 */
class AvatarsModuleLoadBlock(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {
    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        // Keep AvatarsModule::class in step with what AvatarsModuleProvider builds. The provider
        // is created per invoke and only handed to the loader. Every provider carries the same
        // bundle held here.
        loader.load(scope, AvatarsModule::class, AvatarsModuleProvider(bundle))
    }
}
