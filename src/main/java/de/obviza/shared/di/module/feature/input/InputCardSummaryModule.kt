/*
 * Registers the input card summary feature with Koin. Its three mappers and the view model are
 * factories, so each injection gets a new instance. The data store is one shared single, and other
 * code resolves it through its domain interface.
 */
package de.obviza.shared.di.module.feature.input

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.input.InputCardSummaryDataStoreImpl
import de.obviza.shared.data.exception.mapper.validation.InputAnnotationValidationMapper
import de.obviza.shared.data.mapper.input.InputCardAudioModelMapper
import de.obviza.shared.data.mapper.input.InputCardSummaryModelMapper
import de.obviza.shared.domain.data_store.input.InputCardSummaryDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.input.card_summary.InputCardSummaryViewModel
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * Only the bundle's imprint is used; it goes to the base constructor, and the bundle is not
 * stored.
 */
internal class InputCardSummaryModule(
    bundle: DataBundle
) : AssociatedModuleDefinition(bundle.imprint) {

    /**
     * Koin resolves each referenced constructor's parameters from loaded definitions, so every
     * dependency they declare must be registered.
     */
    override fun get(): Module = buildModule(
        mappers = {
            factoryOf(::InputCardAudioModelMapper)
            factoryOf(::InputAnnotationValidationMapper)
            factoryOf(::InputCardSummaryModelMapper)
        },
        dataStores = {
            singleOf(::InputCardSummaryDataStoreImpl) bind InputCardSummaryDataStore::class
        },
        viewModels = {
            factoryOf(::InputCardSummaryViewModel)
        }
    )

}
