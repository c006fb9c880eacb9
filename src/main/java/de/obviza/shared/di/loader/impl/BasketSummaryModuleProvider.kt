package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.di.module.feature.basket.BasketSummaryModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * Provider class for creating a [ModuleDefinition] instance of [BasketSummaryModule].
 * 
 * This class is designed to encapsulate the creation logic for the [BasketSummaryModule],
 * taking a [DataBundle] instance as input parameter.
 * 
 * @param bundle A [DataBundle] instance containing data or parameters required 
 *               for initializing the [BasketSummaryModule].
 */
class BasketSummaryModuleProvider(
    private val bundle: DataBundle
) : () -> ModuleDefinition {
    /**
     * Every call yields a new BasketSummaryModule. The bundle captured when this provider was
     * created is reused unchanged for each one.
     */
    override fun invoke(): ModuleDefinition {
        return BasketSummaryModule(bundle)
    }
}
