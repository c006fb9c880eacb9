package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.settings.AppPermissionsSettingsModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * A class responsible for loading the [AppPermissionsSettingsModule] within a Dependency Injection (DI) scope.
 *
 * This class uses a [DiModuleLoader] instance to handle the module loading process, taking in a [DataBundle]
 * that provides necessary configuration or data for the module initialization.
 *
 * @property loader The instance of [DiModuleLoader] responsible for managing the module lifecycle.
 * @property bundle The data bundle providing initialization parameters for the [AppPermissionsSettingsModule].
 */
class AppPermissionsSettingsModuleLoadBlock(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {
    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        // AppPermissionsSettingsModule::class and AppPermissionsSettingsModuleProvider must refer
        // to the same module. Here the provider is only passed to the loader, never invoked. Each
        // invoke of this block creates a new provider around the same bundle.
        loader.load(scope, AppPermissionsSettingsModule::class, AppPermissionsSettingsModuleProvider(bundle))
    }
}
