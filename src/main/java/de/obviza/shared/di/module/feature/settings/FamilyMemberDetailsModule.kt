/*
 * Registers the family member details feature with Koin, grouped into mapper, data store and view
 * model sections that are passed to buildModule. The module is built from the bundle's imprint via
 * AssociatedModuleDefinition, and each constructor reference lets Koin resolve that class's
 * constructor parameters from the graph.
 */
package de.obviza.shared.di.module.feature.settings

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.settings.FamilyMemberDetailsDataStoreImpl
import de.obviza.shared.data.mapper.settings.family.FamilyMemberDetailsModelMapper
import de.obviza.shared.data.mapper.settings.family.FamilyMemberSubjectModelMapper
import de.obviza.shared.domain.data_store.settings.FamilyMemberDetailsDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.settings.family.family_members_details.FamilyMemberDetailsViewModel
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * The Koin module used to bind the dependencies of the family member details feature
 */
internal class FamilyMemberDetailsModule(
    bundle: DataBundle
) : AssociatedModuleDefinition(bundle.imprint) {

    /**
     * Mappers and the view model are factories, so each injection creates a new instance, while
     * the data store is a single shared instance bound to FamilyMemberDetailsDataStore, so it can
     * be requested by that interface type.
     */
    override fun get() = buildModule(
        // Mappers
        mapper = {
            factoryOf(::FamilyMemberDetailsModelMapper)
            factoryOf(::FamilyMemberSubjectModelMapper)
        },
        // Data store
        dataStore = {
            singleOf(::FamilyMemberDetailsDataStoreImpl) bind FamilyMemberDetailsDataStore::class
        },
        // View Model
        viewModel = {
            factoryOf(::FamilyMemberDetailsViewModel)
        }
    )
}
