/*
 * Forwards the advanced loader API to DiModuleLoader.load, keyed by ProfileModule's class and
 * paired with a factory over the same bundle.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.profile.ProfileModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

internal class ProfileModuleLoader(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    override fun invoke(api: DiModuleLoaderAdvancedAPI) {
        // Passing a factory rather than a module keeps module construction out of this call.
        loader.load(api, ProfileModule::class, ProfileModuleFactory(bundle))
    }
}
