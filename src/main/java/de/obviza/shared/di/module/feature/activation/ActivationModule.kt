/*
 * Declares the activation feature's dependency-injection module by handing mapper, data store and
 * view model registrations to buildModule. Mappers and the view model use Koin factories, so each
 * request builds a new instance. The data store is a Koin single, so one instance is shared, and
 * bind pairs it with ActivationDataStore.
 */
package de.obviza.shared.di.module.feature.activation

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.activation.ActivationDataStoreImpl
import de.obviza.shared.data.mapper.activation.ActivationCardModelMapper
import de.obviza.shared.data.mapper.activation.ActivationUnitModelMapper
import de.obviza.shared.data.mapper.filters.SubjectContentPhaseFilterModelMapper
import de.obviza.shared.domain.data_store.activation.ActivationDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.activation.ActivationViewModel
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * Only the bundle's imprint is passed to the base class; nothing else from the bundle is kept.
 */
class ActivationModule(bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {

    /**
     * factoryOf and singleOf take constructor references, so Koin fills each constructor's
     * parameters from other registered definitions.
     */
    override fun get() = buildModule(
        mappers = {
            factoryOf(::ActivationUnitModelMapper)
            factoryOf(::ActivationCardModelMapper)
            factoryOf(::SubjectContentPhaseFilterModelMapper)
        },
        dataStores = {
            singleOf(::ActivationDataStoreImpl) bind ActivationDataStore::class
        },
        viewModels = {
            factoryOf(::ActivationViewModel)
        }
    )
}
