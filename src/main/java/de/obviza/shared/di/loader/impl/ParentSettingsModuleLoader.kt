/*
 * When invoked with the advanced loader API, forwards it to DiModuleLoader.load keyed by the
 * ParentSettingsModule class, together with a factory holding the bundle.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.settings.ParentSettingsModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

internal class ParentSettingsModuleLoader(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    override fun invoke(api: DiModuleLoaderAdvancedAPI) {
        // Only the factory is created here; the module is built only if load calls that factory.
        loader.load(api, ParentSettingsModule::class, ParentSettingsModuleFactory(bundle))
    }
}
