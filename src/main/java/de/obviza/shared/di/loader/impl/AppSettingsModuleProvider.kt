package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.di.module.feature.settings.AppSettingsModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * Provides an implementation for loading an instance of the `AppSettingsModule` within
 * the Dependency Injection (DI) system.
 *
 * @param bundle A `DataBundle` instance used to initialize the `AppSettingsModule`.
 */
class AppSettingsModuleProvider(
    private val bundle: DataBundle
) : () -> ModuleDefinition {
    /**
     * A new AppSettingsModule is built on every call. Every instance is created from the same
     * captured bundle.
     */
    override fun invoke(): ModuleDefinition {
        return AppSettingsModule(bundle)
    }
}
