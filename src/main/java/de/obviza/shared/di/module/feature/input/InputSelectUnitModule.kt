/*
 * Declares the dependency graph for the unit-selection input screen as a Koin module, grouped by
 * layer through buildModule: one mapper, one data store, eight interactors and one view model.
 * Constructor references passed to factoryOf and singleOf let Koin fill each constructor's
 * parameters from the same container, so every type these classes need must be registered here or
 * in another loaded module.
 */
package de.obviza.shared.di.module.feature.input

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.input.InputSelectUnitDataStoreImpl
import de.obviza.shared.data.mapper.input.InputUnitModelMapper
import de.obviza.shared.domain.data_store.input.InputSelectUnitDataStore
import de.obviza.shared.domain.interactor.input.select_unit.InputSelectUnitAddUnitSetInteractor
import de.obviza.shared.domain.interactor.input.select_unit.InputSelectUnitCardDataBundleGetInteractor
import de.obviza.shared.domain.interactor.input.select_unit.InputSelectUnitDeleteUnitDescriptionGetInteractor
import de.obviza.shared.domain.interactor.input.select_unit.InputSelectUnitDeleteUnitSetInteractor
import de.obviza.shared.domain.interactor.input.select_unit.InputSelectUnitEditUnitSetInteractor
import de.obviza.shared.domain.interactor.input.select_unit.InputSelectUnitListDataFlowInteractor
import de.obviza.shared.domain.interactor.input.select_unit.InputSelectUnitSubjectCompactInfoFlowInteractor
import de.obviza.shared.domain.interactor.input.select_unit.InputSelectUnitValidateUnitNameGetInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.input.select_unit.InputSelectUnitViewModel
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * Only the bundle's imprint is passed on to the base class; the bundle itself is not kept as a
 * field.
 */
class InputSelectUnitModule(
    bundle: DataBundle
) : AssociatedModuleDefinition(
    bundle.imprint
) {

    /**
     * The data store is the only singleton, so every consumer that asks for
     * InputSelectUnitDataStore gets the same InputSelectUnitDataStoreImpl instance, found through
     * the interface type added by bind. Every other entry, the view model included, is a factory
     * and yields a new object on each injection.
     */
    override fun get(): Module = buildModule(
        /** Mapper */
        mapper = {
            factoryOf(::InputUnitModelMapper)
        },

        /** Data layer */
        dataStore = {
            singleOf(::InputSelectUnitDataStoreImpl) bind InputSelectUnitDataStore::class
        },

        /** Domain layer */
        interactor = {
            factoryOf(::InputSelectUnitSubjectCompactInfoFlowInteractor)
            factoryOf(::InputSelectUnitListDataFlowInteractor)
            factoryOf(::InputSelectUnitEditUnitSetInteractor)
            factoryOf(::InputSelectUnitAddUnitSetInteractor)
            factoryOf(::InputSelectUnitDeleteUnitSetInteractor)
            factoryOf(::InputSelectUnitValidateUnitNameGetInteractor)
            factoryOf(::InputSelectUnitDeleteUnitDescriptionGetInteractor)
            factoryOf(::InputSelectUnitCardDataBundleGetInteractor)
        },

        /** Presentation layer */
        viewModel = {
            factoryOf(::InputSelectUnitViewModel)
        }
    )

}
