package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.basket.BasketSummaryModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * This class is responsible for loading the [BasketSummaryModule] in the dependency injection system.
 *
 * @property loader The instance of [DiModuleLoader] used for dependency injection.
 * @property bundle The [DataBundle] instance containing data required to load the module.
 */
class BasketSummaryModuleLoadBlock(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {
    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        // The key and the provider must name the same module type. A fresh provider holding this
        // block's bundle is passed on each invoke.
        loader.load(scope, BasketSummaryModule::class, BasketSummaryModuleProvider(bundle))
    }
}
