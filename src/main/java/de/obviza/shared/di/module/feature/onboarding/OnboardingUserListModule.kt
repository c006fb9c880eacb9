/*
 * Wires the onboarding user list feature into the dependency container, grouping the user model
 * mapper, the user data store and the list view model by role through buildModule, with the
 * bundle's imprint passed to the base definition.
 */
package de.obviza.shared.di.module.feature.onboarding

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.onboarding.OnboardingUserDataStoreImpl
import de.obviza.shared.data.mapper.onboarding.OnboardingUserModelMapper
import de.obviza.shared.domain.data_store.onboarding.OnboardingUserListDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.onboarding.user_list.OnboardingUserListViewModel
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

@Suppress("FunctionName")
internal class OnboardingUserListModule (bundle: DataBundle): AssociatedModuleDefinition(bundle.imprint) {

    /**
     * The data store uses singleOf, so one OnboardingUserDataStoreImpl is shared by every request
     * for OnboardingUserListDataStore. The mapper and view model are built anew on each request.
     */
    override fun get() = buildModule(
        mappers = {
            factoryOf(::OnboardingUserModelMapper)
        },
        dataStores = {
            singleOf(::OnboardingUserDataStoreImpl).bind(OnboardingUserListDataStore::class)
        },
        viewModels = {
            factoryOf(::OnboardingUserListViewModel)
        }
    )
}
