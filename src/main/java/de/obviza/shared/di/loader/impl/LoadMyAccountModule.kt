/*
 * Loads MyAccountModule into the scope given on each call, creating it from the DataBundle held
 * here.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.settings.MyAccountModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

class LoadMyAccountModule(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    /**
     * Under the class key, the loader gets a lambda rather than a ready module, so the module is
     * built only if the loader runs that lambda.
     */
    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        loader.load(scope, MyAccountModule::class) {
            MyAccountModule(bundle)
        }
    }
}
