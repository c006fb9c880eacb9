/*
 * Registers the forecast report's dependencies with Koin: a day-prediction mapper and a view model
 * built fresh per request, plus a single shared data store bound to its interface.
 */
package de.obviza.shared.di.module.feature.reports

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.reports.ReportsForecastDataStoreImpl
import de.obviza.shared.data.mapper.reports.ReportsForecastDayPredictionModelMapper
import de.obviza.shared.domain.data_store.reports.ReportsForecastDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.reports.forecast.ReportsForecastViewModel
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * The bundle is read only for its imprint, which is passed to the base class.
 */
class ReportsForecastModule(bundle: DataBundle) :
    AssociatedModuleDefinition(bundle.imprint) {

    /**
     * The singleOf data store is created once and reused by every consumer, while the factoryOf
     * objects are never shared.
     */
    override fun get() = buildModule(
        mappers = {
            factoryOf(::ReportsForecastDayPredictionModelMapper)
        },
        dataStores = {
            singleOf(::ReportsForecastDataStoreImpl) bind ReportsForecastDataStore::class
        },
        viewModels = {
            factoryOf(::ReportsForecastViewModel)
        },
    )
}
