package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.settings.AddChildAccountModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * `AddChildAccountModuleLoadBlock` is a functional abstraction responsible for invoking
 * a specific module loader within the DI (Dependency Injection) container.
 *
 * @param loader Instance of `DiModuleLoader`, which is responsible for orchestrating module loading.
 * @param bundle An instance of `DataBundle` which contains data required for initializing the module.
 */
class AddChildAccountModuleLoadBlock(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {
    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        // The key passed here must be the type AddChildAccountModuleProvider builds. A fresh
        // provider is made on each invoke, always wrapping the one bundle held by this block.
        loader.load(scope, AddChildAccountModule::class, AddChildAccountModuleProvider(bundle))
    }
}
