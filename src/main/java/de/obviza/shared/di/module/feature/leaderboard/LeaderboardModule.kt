/*
 * Wires the leaderboard feature into the Koin container. Three statistics mappers and a pseudonym
 * data manager are factories that are rebuilt on each request. A single data store combines them
 * with the remote data manager and app-wide managers, and the view model is given that store.
 */
package de.obviza.shared.di.module.feature.leaderboard

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_manager.leaderboard.LeaderboardPseudonymDataManager
import de.obviza.shared.data.data_store.leaderboard.LeaderboardDataStoreImpl
import de.obviza.shared.data.mapper.leaderboard.LeaderboardGeneralStatisticsModelMapper
import de.obviza.shared.data.mapper.leaderboard.LeaderboardSchoolStatisticsModelMapper
import de.obviza.shared.data.mapper.leaderboard.LeaderboardUserStatisticsModelMapper
import de.obviza.shared.domain.data_store.leaderboard.LeaderboardDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.leaderboard.LeaderboardViewModel
import org.koin.core.module.Module

class LeaderboardModule(
    bundle: DataBundle
) : AssociatedModuleDefinition(bundle.imprint) {

    /**
     * Each pair links a module class to a lambda that builds it. The common module is needed
     * because the data store below resolves LeaderboardRemoteDataManager from it.
     */
    override fun dependsOn() = listOf(
        LeaderboardCommonModule::class to { LeaderboardCommonModule() },
    )

    override fun get(): Module = buildModule(
        mappers = {
            factory {
                LeaderboardGeneralStatisticsModelMapper()
            }

            factory {
                // This is the only mapper with an injected collaborator, so a default avatar
                // provider must be registered somewhere in the container.
                LeaderboardUserStatisticsModelMapper(
                    defaultAvatarProvider = get()
                )
            }

            factory {
                LeaderboardSchoolStatisticsModelMapper()
            }
        },
        dataManagers = {
            factory {
                LeaderboardPseudonymDataManager()
            }
        },
        dataStores = {
            single {
                // As a single, one store instance is shared by all consumers. Koin resolves each
                // get() by parameter type when the store is first requested, so all thirteen
                // dependencies must be registered by then.
                LeaderboardDataStoreImpl(
                    leaderboardRemoteDataManager = get(),
                    leaderboardPseudonymDataManager = get(),
                    leaderboardGeneralStatisticsModelMapper = get(),
                    leaderboardUserStatisticsModelMapper = get(),
                    leaderboardSchoolStatisticsModelMapper = get(),
                    appSettingsManager = get(),
                    userSettingsManager = get(),
                    userRoleDataManager = get(),
                    dateTimeManager = get(),
                    resourcesManager = get(),
                    deeplinkShareManager = get(),
                    achievementMediaDataManager = get(),
                    mediaDataManager = get()
                )
            } bind LeaderboardDataStore::class
        },
        viewModels = {
            factory {
                // As a factory, each request builds a fresh view model.
                LeaderboardViewModel(
                    leaderboardDataStore = get(),
                    dispatcherProvider = get()
                )
            }
        }
    )
}
