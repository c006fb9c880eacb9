/*
 * Supplies a Koin module with a mapper factory, one shared IntermediateDataStoreImpl passed to
 * bind with IntermediateDataStore, and a view model factory; it does not override dependsOn.
 */
package de.obviza.shared.di.module.feature.intermediate

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.intermidiate.IntermediateDataStoreImpl
import de.obviza.shared.data.mapper.intermediate.IntermediateSubjectModelMapper
import de.obviza.shared.domain.data_store.intermidiate.IntermediateDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.intermediate.IntermediateViewModel
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * Only bundle.imprint is handed to the superclass.
 */
class IntermediateModule(bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {

    /**
     * factoryOf builds a new mapper and view model on every request, while singleOf keeps one data
     * store instance shared by every injection.
     */
    override fun get(): Module = buildModule(
        mappers = {
            factoryOf(::IntermediateSubjectModelMapper)
        },
        dataStores = {
            singleOf(::IntermediateDataStoreImpl).bind(IntermediateDataStore::class)
        },
        viewModels = {
            factoryOf(::IntermediateViewModel)
        },
    )
}
