/*
 * Works as a function of the advanced loader scope. It registers SplashModule with the given
 * loader by pairing its class with a provider that holds the bundle.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.splash.SplashModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

internal class SplashModuleLoadBlock(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        // Nothing is built here; the module appears only if the loader calls the provider.
        loader.load(
            scope,
            SplashModule::class,
            SplashModuleProvider(bundle)
        )
    }
}
