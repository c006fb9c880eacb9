/*
 * Delegates to DiModuleLoader.load with the advanced loader API, the ReportsMainModule class as
 * key and a factory over the same bundle.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.reports.ReportsMainModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

internal class ReportsMainModuleLoader(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    override fun invoke(api: DiModuleLoaderAdvancedAPI) {
        // Construction of ReportsMainModule is left to that factory; this call builds no module
        // itself.
        loader.load(api, ReportsMainModule::class, ReportsMainModuleFactory(bundle))
    }
}
