/*
 * Registers a factory that builds a new leaderboard remote data manager on each request, using a
 * user API taken from the container; LeaderboardModule lists this module as a dependency.
 */
package de.obviza.shared.di.module.feature.leaderboard

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.DependencyModuleDefinition
import de.obviza.shared.data.data_manager.leaderboard.LeaderboardRemoteDataManager
import org.koin.core.module.Module

class LeaderboardCommonModule : DependencyModuleDefinition() {

    override fun get(): Module = buildModule(
        dataManagers = {
            factory {
                LeaderboardRemoteDataManager(userApi = get())
            }
        }
    )
}
