/*
 * Works as a function of the advanced loader scope. It registers ServerDevSettingsModule with the
 * given loader by pairing the module class with a provider that holds the bundle.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.settings.ServerDevSettingsModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

internal class ServerDevSettingsModuleLoadBlock(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        // The module is not built here; the loader receives only its factory.
        loader.load(
            scope,
            ServerDevSettingsModule::class,
            ServerDevSettingsModuleProvider(bundle)
        )
    }
}
