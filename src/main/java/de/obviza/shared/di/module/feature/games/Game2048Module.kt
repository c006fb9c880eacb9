/*
 * Wires the 2048 game feature into Koin dependency injection. One module groups the game's data
 * manager, data store, interactors and view model by layer. It also declares that the shared games
 * module is a dependency. Koin fills each registered class's constructor parameters from
 * definitions it can resolve.
 */
package de.obviza.shared.di.module.feature.games

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_manager.game.Game2048DataManager
import de.obviza.shared.data.data_store.games.Game2048DataStoreImpl
import de.obviza.shared.domain.data_store.games.Game2048DataStore
import de.obviza.shared.domain.interactor.games.Game2048GameStateFlowInteractor
import de.obviza.shared.domain.interactor.games.Game2048GameStateLoaderInteractor
import de.obviza.shared.domain.interactor.games.Game2048MakeMoveSetInteractor
import de.obviza.shared.domain.interactor.games.Game2048RestartGameSetInteractor
import de.obviza.shared.domain.interactor.games.Game2048SaveGameStateSetInteractor
import de.obviza.shared.domain.interactor.games.Game2048ShowStarInfoDialogGetInteractor
import de.obviza.shared.domain.interactor.games.Game2048ShowStarInfoDialogSetInteractor
import de.obviza.shared.domain.interactor.games.Game2048StarsGetInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.games.game2048.Game2048ViewModel
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * Passes only the bundle's imprint to the base definition; the bundle itself is not stored.
 */
class Game2048Module(bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {

    /**
     * Each pair couples a module class with a lambda that builds it; this list names only
     * GamesCommonModule.
     */
    override fun dependsOn() = listOf(GamesCommonModule::class to { GamesCommonModule() })

    /**
     * Every definition is a factory, giving a new instance on each request, except the data store.
     * singleOf keeps one shared data store instance, and bind also registers it under
     * Game2048DataStore so requests for that interface receive it.
     */
    override fun get() = buildModule(
        dataManagers = {
            factoryOf(::Game2048DataManager)
        },
        dataStores = {
            singleOf(::Game2048DataStoreImpl) bind Game2048DataStore::class
        },
        interactors = {
            factoryOf(::Game2048MakeMoveSetInteractor)
            factoryOf(::Game2048GameStateLoaderInteractor)
            factoryOf(::Game2048GameStateFlowInteractor)
            factoryOf(::Game2048SaveGameStateSetInteractor)
            factoryOf(::Game2048ShowStarInfoDialogSetInteractor)
            factoryOf(::Game2048ShowStarInfoDialogGetInteractor)
            factoryOf(::Game2048StarsGetInteractor)
            factoryOf(::Game2048RestartGameSetInteractor)
        },
        viewModels = {
            factoryOf(::Game2048ViewModel)
        }
    )
}
