/*
 * Registers the reports activity Koin definitions, tied to the imprint of the DataBundle passed
 * in.
 */
package de.obviza.shared.di.module.feature.reports

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.reports.ReportsActivityDataStoreImpl
import de.obviza.shared.data.mapper.reports.ReportsActivityDayInfoModelMapper
import de.obviza.shared.domain.data_store.reports.ReportsActivityDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.reports.activity.ReportsActivityViewModel
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

internal class ReportsActivityModule(
    bundle: DataBundle,
) : AssociatedModuleDefinition(bundle.imprint) {
    /**
     * Koin builds each class through its constructor reference, resolving the arguments from the
     * container; the mapper and view model are created fresh on each request, while the data store
     * is one shared instance that can also be resolved as ReportsActivityDataStore through bind.
     */
    override fun get(): Module = buildModule(
        mappers = {
            factoryOf(::ReportsActivityDayInfoModelMapper)
        },
        dataStores = {
            singleOf(::ReportsActivityDataStoreImpl)
                .bind(ReportsActivityDataStore::class)
        },
        viewModels = {
            factoryOf(::ReportsActivityViewModel)
        },
    )
}
