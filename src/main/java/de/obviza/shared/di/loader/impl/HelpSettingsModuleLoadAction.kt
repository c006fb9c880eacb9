/*
 * Registers the help settings module with the given loader scope, pairing its class with a factory
 * so that building the module is left to the loader.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.settings.HelpSettingsModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

class HelpSettingsModuleLoadAction(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
): (DiModuleLoaderAdvancedAPI) -> Unit {
    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        // A new factory wraps the same bundle on each invoke; no module is built here.
        loader.load(
            scope,
            HelpSettingsModule::class,
            HelpSettingsModuleFactory(bundle)
        )
    }
}
