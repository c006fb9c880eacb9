/*
 * Declares the Koin dependencies for the reports phases feature, passed to buildModule in separate
 * view model, data store and mapper sections. factoryOf creates a new view model or mapper for
 * each injection, while singleOf keeps one data store implementation, bound under the
 * ReportsPhasesDataStore interface.
 */
package de.obviza.shared.di.module.feature.reports

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.reports.ReportsPhasesDataStoreImpl
import de.obviza.shared.data.mapper.reports.ReportsPhaseModelMapper
import de.obviza.shared.domain.data_store.reports.ReportsPhasesDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.reports.phase.ReportsPhasesViewModel

import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * Only the bundle's imprint is used, handed to AssociatedModuleDefinition.
 */
class ReportsPhasesModule(bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {
    override fun get(): Module = buildModule(
        viewModel = {
            factoryOf(::ReportsPhasesViewModel)
        },
        dataStore = {
            singleOf(::ReportsPhasesDataStoreImpl).bind(ReportsPhasesDataStore::class)
        },
        mapper = {
            factoryOf(::ReportsPhaseModelMapper)
        }
    )
}
