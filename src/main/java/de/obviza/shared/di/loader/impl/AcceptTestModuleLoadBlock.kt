package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.test_center.AcceptTestModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * `AcceptTestModuleLoadBlock` is a functional abstraction responsible for invoking
 * a specific module loader within the DI (Dependency Injection) container.
 *
 * @param loader Instance of `DiModuleLoader`, which is responsible for orchestrating module loading.
 * @param bundle An instance of `DataBundle` which contains data required for initializing the module.
 */
class AcceptTestModuleLoadBlock(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {
    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        // The class key and the module the provider builds must stay the same type. The provider
        // is only handed over here, so when it runs is up to the loader.
        loader.load(scope, AcceptTestModule::class, AcceptTestModuleProvider(bundle))
    }
}
