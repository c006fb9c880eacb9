/*
 * Callback that passes the advanced loader API, the PracticeModule class as key and a bundle-bound
 * factory to DiModuleLoader.load.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.practice.PracticeModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

internal class PracticeModuleLoader(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    override fun invoke(api: DiModuleLoaderAdvancedAPI) {
        // A fresh factory is made per invoke; no PracticeModule is built unless load calls it.
        loader.load(api, PracticeModule::class, PracticeModuleFactory(bundle))
    }
}
