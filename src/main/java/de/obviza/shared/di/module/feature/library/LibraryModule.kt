/*
 * Declares the Library feature's dependency definitions as a Koin module, tied to the imprint
 * taken from the given DataBundle. get() hands buildModule three groups: model mappers and the
 * view model registered with factoryOf, so each injection gets a new instance, and the data store
 * registered once with singleOf.
 */
package de.obviza.shared.di.module.feature.library

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.library.LibraryDataStoreImpl
import de.obviza.shared.data.mapper.filters.SubjectContentPhaseFilterModelMapper
import de.obviza.shared.data.mapper.input.InputCardProgressModelMapper
import de.obviza.shared.data.mapper.library.LibraryCardModelMapper
import de.obviza.shared.data.mapper.library.LibraryUnitModelMapper
import de.obviza.shared.domain.data_store.library.LibraryDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.library.LibraryViewModel
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * DI module that contains all Library feature dependencies.
 */
class LibraryModule(bundle: DataBundle) : AssociatedModuleDefinition(
    imprint = bundle.imprint
) {

    /**
     * The constructor references let Koin fill each constructor parameter from the available
     * definitions. bind makes the single LibraryDataStoreImpl instance resolvable by its
     * LibraryDataStore interface type.
     */
    override fun get(): Module = buildModule(

        factory = {
            factoryOf(::LibraryUnitModelMapper)
            factoryOf(::LibraryCardModelMapper)
            factoryOf(::SubjectContentPhaseFilterModelMapper)
            factoryOf(::InputCardProgressModelMapper)
        },

        singleton = {
            singleOf(::LibraryDataStoreImpl).bind(LibraryDataStore::class)
        },

        viewmodel = {
            factoryOf(::LibraryViewModel)
        }

    )

}
