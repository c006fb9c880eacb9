/*
 * Hooks BetaFeaturesDevSettingsModule into a DI scope: invoking this object with a scope hands the
 * shared DiModuleLoader the module's class and a provider carrying the bundle.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.settings.BetaFeaturesDevSettingsModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * Loader implementation for [BetaFeaturesDevSettingsModule].
 */
class BetaFeaturesDevSettingsModuleLoader(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    /**
     * Each call builds a new provider around the same stored bundle.
     */
    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        loader.load(
            scope,
            BetaFeaturesDevSettingsModule::class,
            BetaFeaturesDevSettingsModuleProvider(bundle)
        )
    }

}
