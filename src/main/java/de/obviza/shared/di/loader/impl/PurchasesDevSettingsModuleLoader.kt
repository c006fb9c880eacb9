/*
 * Callback that supplies DiModuleLoader.load with the advanced loader API, the
 * PurchasesDevSettingsModule class as key and a factory bound to the bundle.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.settings.PurchasesDevSettingsModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

internal class PurchasesDevSettingsModuleLoader(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    override fun invoke(api: DiModuleLoaderAdvancedAPI) {
        // Only the factory is created here; PurchasesDevSettingsModule is built only if load
        // invokes it.
        loader.load(api, PurchasesDevSettingsModule::class, PurchasesDevSettingsModuleFactory(bundle))
    }
}
