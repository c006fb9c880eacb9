/*
 * Registers the Koin definitions for the leaderboard school search feature, grouped by buildModule
 * into mappers, a data store, interactors and a view model. Each constructor argument is resolved
 * by type through get() when the definition is first requested, so every needed type must be
 * registered here or in another loaded module. The data store is a single shared instance, while
 * every other definition is a factory that builds a new object per resolution.
 */
package de.obviza.shared.di.module.feature.leaderboard

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.leaderboard.LeaderboardSchoolSearchDataStoreImpl
import de.obviza.shared.data.exception.mapper.network.SetUserSchoolExceptionMapper
import de.obviza.shared.data.mapper.leaderboard.LeaderboardSchoolSearchModelMapper
import de.obviza.shared.domain.data_store.leaderboard.LeaderboardSchoolSearchDataStore
import de.obviza.shared.domain.interactor.leaderboard.school_search.LeaderboardSchoolSearchListDataFlowInteractor
import de.obviza.shared.domain.interactor.leaderboard.school_search.LeaderboardSchoolSearchListDataLoaderInteractor
import de.obviza.shared.domain.interactor.leaderboard.school_search.LeaderboardSchoolSearchUserSchoolGetInteractor
import de.obviza.shared.domain.interactor.leaderboard.school_search.LeaderboardSchoolSearchUserSchoolSetInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.leaderboard.school_search.LeaderboardSchoolSearchViewModel
import kotlin.reflect.KClass
import org.koin.core.module.Module

/**
 * Only the bundle's imprint reaches the superclass; the bundle itself is not stored.
 */
class LeaderboardSchoolSearchModule(
    bundle: DataBundle
) : AssociatedModuleDefinition(bundle.imprint) {

    /**
     * Each entry pairs a module class with a lambda that builds it, so the dependency is only
     * constructed when the lambda is invoked.
     */
    override fun dependsOn(): List<Pair<KClass<out ModuleDefinition>, () -> ModuleDefinition>> = listOf(
        LeaderboardCommonModule::class to { LeaderboardCommonModule() }
    )

    override fun get(): Module = buildModule(
        mappers = {
            factory {
                LeaderboardSchoolSearchModelMapper()
            }

            factory {
                SetUserSchoolExceptionMapper()
            }
        },
        dataStores = {
            // Registered under the implementation type and additionally bound to the interface
            single {
                // single keeps one instance per Koin container, so all consumers of the data store
                // share its state.
                LeaderboardSchoolSearchDataStoreImpl(get(), get(), get(), get(), get())
            }.bind(LeaderboardSchoolSearchDataStore::class)
        },
        interactors = {
            factory {
                // As a factory, each injection receives a new interactor.
                LeaderboardSchoolSearchListDataFlowInteractor(get())
            }

            factory {
                LeaderboardSchoolSearchListDataLoaderInteractor(get())
            }

            factory {
                LeaderboardSchoolSearchUserSchoolSetInteractor(get())
            }

            factory {
                LeaderboardSchoolSearchUserSchoolGetInteractor(get())
            }
        },
        viewModels = {
            factory {
                // Factory scope means each resolution builds a new view model with its five
                // dependencies looked up by type.
                LeaderboardSchoolSearchViewModel(get(), get(), get(), get(), get())
            }
        },
    )
}
