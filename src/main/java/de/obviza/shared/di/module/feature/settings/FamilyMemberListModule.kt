/*
 * Registers the family member list dependencies in the injection graph: a mapper and a view model
 * built anew on each request, and one data store implementation held as a single shared instance
 * and bound to its domain interface type.
 */
package de.obviza.shared.di.module.feature.settings

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.settings.FamilyMemberListDataStoreImpl
import de.obviza.shared.data.mapper.settings.family.FamilyMemberInfoModelMapper
import de.obviza.shared.domain.data_store.settings.FamilyMemberListDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.settings.family.family_member_list.FamilyMemberListViewModel
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

internal class FamilyMemberListModule(bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {
    /**
     * Constructor references let Koin resolve each constructor argument from the same graph when
     * it builds an instance.
     */
    override fun get() = buildModule(
        mappers = {
            factoryOf(::FamilyMemberInfoModelMapper)
        },
        dataStores = {
            singleOf(::FamilyMemberListDataStoreImpl).bind(FamilyMemberListDataStore::class)
        },
        viewModels = {
            factoryOf(::FamilyMemberListViewModel)
        },
    )
}
