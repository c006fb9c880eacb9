package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.di.module.feature.settings.AppPermissionsSettingsModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * Provider class for supplying the [ModuleDefinition] required to initialize and configure
 * the [AppPermissionsSettingsModule].
 *
 * This class implements a higher-order function that encapsulates the logic to create and return an
 * instance of [AppPermissionsSettingsModule], using the provided [DataBundle] as an input parameter.
 *
 * @constructor Initializes the provider with the given [DataBundle].
 * @param bundle A [DataBundle] containing data required for setting up the [AppPermissionsSettingsModule].
 */
class AppPermissionsSettingsModuleProvider(
    private val bundle: DataBundle
) : () -> ModuleDefinition {
    /**
     * Each call creates a separate AppPermissionsSettingsModule rather than returning a shared
     * one. The bundle is fixed when the provider is constructed and is forwarded as is on every
     * call.
     */
    override fun invoke(): ModuleDefinition {
        return AppPermissionsSettingsModule(bundle)
    }
}
