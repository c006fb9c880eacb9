/*
 * When invoked with the advanced loader API, hands DiModuleLoader.load the
 * ReportsDifficultCardsModule class and a factory carrying this loader's bundle.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.reports.ReportsDifficultCardsModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

internal class ReportsDifficultCardsModuleLoader(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    override fun invoke(api: DiModuleLoaderAdvancedAPI) {
        // A new factory is created per invoke, and no module is constructed unless load calls it.
        loader.load(api, ReportsDifficultCardsModule::class, ReportsDifficultCardsModuleFactory(bundle))
    }
}
