/*
 * Registers the word-match game's dependencies for Koin: mappers, a data manager, a data store,
 * twelve interactors and the view model, each in the section of buildModule it belongs to. The
 * data store is declared with singleOf, so within one Koin container every consumer that resolves
 * it gets the same instance. Every other entry is a factory and yields a new object on each
 * injection. GamesCommonModule is declared as a prerequisite through dependsOn.
 */
package de.obviza.shared.di.module.feature.games

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_manager.game.GameWordMatchDataManager
import de.obviza.shared.data.data_store.games.GameWordMatchDataStoreImpl
import de.obviza.shared.data.mapper.games.GameLoadingStateModelMapper
import de.obviza.shared.data.mapper.games.GameWordMatchWordCardModelMapper
import de.obviza.shared.domain.data_store.games.GameWordMatchDataStore
import de.obviza.shared.domain.interactor.games.GameTrueFalseUserAnswerSetInteractor
import de.obviza.shared.domain.interactor.games.GameWordMatchClearGameStateSetInteractor
import de.obviza.shared.domain.interactor.games.GameWordMatchGameProgressFlowInteractor
import de.obviza.shared.domain.interactor.games.GameWordMatchGameStateFlowInteractor
import de.obviza.shared.domain.interactor.games.GameWordMatchGameStateLoaderInteractor
import de.obviza.shared.domain.interactor.games.GameWordMatchInvertWordSelectionSetInteractor
import de.obviza.shared.domain.interactor.games.GameWordMatchLoadingStateFlowGetInteractor
import de.obviza.shared.domain.interactor.games.GameWordMatchMatchSelectedWordSetInteractor
import de.obviza.shared.domain.interactor.games.GameWordMatchPauseGameSetInteractor
import de.obviza.shared.domain.interactor.games.GameWordMatchPreselectWordSetInteractor
import de.obviza.shared.domain.interactor.games.GameWordMatchResumeGameSetInteractor
import de.obviza.shared.domain.interactor.games.GameWordMatchTryLoadNextPageSetInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.games.game_word_match.GameWordMatchViewModel
import kotlin.reflect.KClass
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * Only bundle.imprint is handed to the superclass; the rest of the bundle is not stored by this
 * class.
 */
internal class GameWordMatchModule(bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {

    /**
     * Each pair maps a module class to a lambda that builds it, so the prerequisite is not
     * constructed until that lambda is invoked; GamesCommonModule takes no bundle, unlike this
     * module.
     */
    override fun dependsOn(): List<Pair<KClass<out ModuleDefinition>, () -> ModuleDefinition>> = listOf(
        GamesCommonModule::class to { GamesCommonModule() }
    )

    /**
     * factoryOf and singleOf fill each constructor parameter from the container, so every type
     * these constructors need must be registered here or in a dependency module, otherwise Koin
     * fails when that type is first requested.
     */
    override fun get(): Module = buildModule(
        mappers = {
            factoryOf(::GameWordMatchWordCardModelMapper)
            factoryOf(::GameLoadingStateModelMapper)
        },
        dataManagers = {
            factoryOf(::GameWordMatchDataManager)
        },
        dataStores = {
            singleOf(::GameWordMatchDataStoreImpl).bind(GameWordMatchDataStore::class)
        },
        interactors = {
            factoryOf(::GameTrueFalseUserAnswerSetInteractor)
            factoryOf(::GameWordMatchGameProgressFlowInteractor)
            factoryOf(::GameWordMatchGameStateFlowInteractor)
            factoryOf(::GameWordMatchGameStateLoaderInteractor)
            factoryOf(::GameWordMatchLoadingStateFlowGetInteractor)
            factoryOf(::GameWordMatchResumeGameSetInteractor)
            factoryOf(::GameWordMatchPauseGameSetInteractor)
            factoryOf(::GameWordMatchInvertWordSelectionSetInteractor)
            factoryOf(::GameWordMatchTryLoadNextPageSetInteractor)
            factoryOf(::GameWordMatchMatchSelectedWordSetInteractor)
            factoryOf(::GameWordMatchPreselectWordSetInteractor)
            factoryOf(::GameWordMatchClearGameStateSetInteractor)
        },
        viewModels = {
            factoryOf(::GameWordMatchViewModel)
        },
    )
}
