/*
 * Registers GameScoreBoardDataManager for the game modules; GameSummaryModule lists this module as
 * a prerequisite.
 */
package de.obviza.shared.di.module.feature.games

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.DependencyModuleDefinition
import de.obviza.shared.data.data_manager.game.GameScoreBoardDataManager
import org.koin.core.module.dsl.factoryOf

class GamesCommonModule : DependencyModuleDefinition() {

    /**
     * factoryOf builds a new data manager on every injection and never reuses one.
     */
    override fun get() = buildModule(
        dataManager = {
            factoryOf(::GameScoreBoardDataManager)
        },
    )
}
