/*
 * Acts as a function value that loads MyEmailModule, built from the stored DataBundle, into a
 * supplied scope.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.settings.MyEmailModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

class LoadMyEmailModule(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    /**
     * Because creation is deferred to the lambda, this call itself never constructs MyEmailModule.
     */
    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        loader.load(scope, MyEmailModule::class) {
            MyEmailModule(bundle)
        }
    }
}
