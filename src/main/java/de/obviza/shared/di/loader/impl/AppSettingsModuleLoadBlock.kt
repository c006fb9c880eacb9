package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.settings.AppSettingsModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * A class responsible for loading the `AppSettingsModule` within a Dependency Injection (DI) scope.
 *
 * This class uses a `DiModuleLoader` instance to handle the module loading process, taking in a `DataBundle`
 * that provides necessary configuration or data for the module initialization.
 *
 * @property loader The instance of `DiModuleLoader` responsible for managing the module lifecycle.
 * @property bundle The data bundle providing initialization parameters for the `AppSettingsModule`.
 */
class AppSettingsModuleLoadBlock(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {
    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        // The class key must match the module type the provider returns. This block does not build
        // the module itself. A new provider wrapping this block's bundle is passed on each invoke.
        loader.load(scope, AppSettingsModule::class, AppSettingsModuleProvider(bundle))
    }
}
