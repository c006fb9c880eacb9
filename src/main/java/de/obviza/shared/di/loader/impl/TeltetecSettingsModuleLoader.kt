/*
 * Hands a TeltetecSettingsModule to the shared DiModuleLoader for a given scope, with the module
 * built from the DataBundle captured at construction.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.settings.TeltetecSettingsModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * Implements the function type, so an instance can be passed wherever a scope-taking loader
 * function is expected and called as loader(scope).
 */
class TeltetecSettingsModuleLoader(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {
    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        loader.load(scope, TeltetecSettingsModule::class) { TeltetecSettingsModule(bundle) }
    }
}
