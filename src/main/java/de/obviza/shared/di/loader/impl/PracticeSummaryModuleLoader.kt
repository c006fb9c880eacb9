/*
 * Invoked with the advanced loader API, calls DiModuleLoader.load with the PracticeSummaryModule
 * class and a factory capturing this loader's bundle.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.practice.PracticeSummaryModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

internal class PracticeSummaryModuleLoader(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    override fun invoke(api: DiModuleLoaderAdvancedAPI) {
        // Whether and when the factory runs is up to load; invoke itself builds no module.
        loader.load(api, PracticeSummaryModule::class, PracticeSummaryModuleFactory(bundle))
    }
}
