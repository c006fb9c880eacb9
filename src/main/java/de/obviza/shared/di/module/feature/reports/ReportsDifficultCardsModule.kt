/*
 * Registers the difficult-cards report's dependencies with Koin: a new mapper and view model on
 * each request, and one shared data store instance bound to its interface.
 */
package de.obviza.shared.di.module.feature.reports

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.reports.ReportsDifficultCardsDataStoreImpl
import de.obviza.shared.data.mapper.reports.ReportsDifficultCardsModelMapper
import de.obviza.shared.domain.data_store.reports.ReportsDifficultCardsDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.reports.difficult_cards.ReportsDifficultCardsViewModel
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * Only the bundle's imprint is used, and it goes to the base class; the bundle itself is not kept.
 */
class ReportsDifficultCardsModule(bundle: DataBundle) :
    AssociatedModuleDefinition(bundle.imprint) {

    /**
     * Koin fills each constructor's parameters from other definitions, so every parameter type
     * must be resolvable when the object is created.
     */
    override fun get() = buildModule(
        mappers = {
            factoryOf(::ReportsDifficultCardsModelMapper)
        },
        dataStores = {
            singleOf(::ReportsDifficultCardsDataStoreImpl) bind ReportsDifficultCardsDataStore::class
        },
        viewModels = {
            factoryOf(::ReportsDifficultCardsViewModel)
        },
    )
}
