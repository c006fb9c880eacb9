/*
 * Wires the Reports input-control layers into one Koin module, with dependencies flowing mapper →
 * data store → view model. The data store is a `single`, while the mapper and view model are
 * `factory` definitions. The data store is also bound to `ReportsInputControlDataStore`, so
 * lookups by that type can resolve it.
 */
package de.obviza.shared.di.module.feature.reports

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.reports.ReportsInputControlDataStoreImpl
import de.obviza.shared.data.mapper.reports.ReportsInputControlCardModelMapper
import de.obviza.shared.domain.data_store.reports.ReportsInputControlDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.reports.input_control.ReportsInputControlViewModel
import org.koin.core.module.Module

/**
 * A Koin module for the `Reports` feature's input control.
 *
 * @param bundle A [DataBundle] whose imprint identifies this associated module.
 */
internal class ReportsInputControlModule(
    bundle: DataBundle
) : AssociatedModuleDefinition(bundle.imprint) {
    override fun get(): Module = buildModule(
        mapper = {
            factory {
                // As a factory, every resolution builds a new mapper, with `cardManager` resolved
                // from the container at that moment.
                ReportsInputControlCardModelMapper(
                    cardManager = get()
                )
            }
        },
        dataStore = {
            single {
                // Being a single, this instance is created once, so the mapper it receives is
                // resolved only that one time.
                ReportsInputControlDataStoreImpl(
                    reportsRemoteDataManager = get(),
                    reportsInputControlCardModelMapper = get(),
                    userRoleDataManager = get(),
                    appSettingsManager = get()
                )
            } bind ReportsInputControlDataStore::class
        },
        viewModel = {
            factory {
                // Each request creates a new view model, but all of them share the one data store
                // instance.
                ReportsInputControlViewModel(
                    reportsInputControlDataStore = get(),
                    dispatcherProvider = get(),
                )
            }
        }
    )
}
