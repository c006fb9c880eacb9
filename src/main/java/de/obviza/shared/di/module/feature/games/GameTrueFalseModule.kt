/*
 * Registers the true/false game's object graph, grouped by layer: a mapper, a data manager, one
 * shared data store, eight interactors and the view model. The data store is declared once and
 * bound to its GameTrueFalseDataStore interface. Everything else is created fresh on each request.
 */
package de.obviza.shared.di.module.feature.games

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_manager.game.GameTrueFalseDataManager
import de.obviza.shared.data.data_store.games.GameTrueFalseDataStoreImpl
import de.obviza.shared.data.mapper.games.GameLoadingStateModelMapper
import de.obviza.shared.domain.data_store.games.GameTrueFalseDataStore
import de.obviza.shared.domain.interactor.games.GameTrueFalseClearGameStateSetInteractor
import de.obviza.shared.domain.interactor.games.GameTrueFalseGameProgressFlowInteractor
import de.obviza.shared.domain.interactor.games.GameTrueFalseGameStateFlowInteractor
import de.obviza.shared.domain.interactor.games.GameTrueFalseGameStateLoaderInteractor
import de.obviza.shared.domain.interactor.games.GameTrueFalseLoadingStateFlowGetInteractor
import de.obviza.shared.domain.interactor.games.GameTrueFalsePauseGameSetInteractor
import de.obviza.shared.domain.interactor.games.GameTrueFalseResumeGameSetInteractor
import de.obviza.shared.domain.interactor.games.GameTrueFalseUserAnswerSetInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.games.game_true_false.GameTrueFalseViewModel

/**
 * Only the bundle's imprint is passed to the base definition; the bundle itself is not stored.
 */
internal class GameTrueFalseModule(bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {

    /**
     * Each get() resolves one constructor argument by type when the instance is created, so the
     * count of get() calls must equal the constructor's parameter count. Factory entries build a
     * new object per lookup. The single data store is built once, so all consumers share its
     * state.
     */
    override fun get() = buildModule(
        mappers = {
            factory { GameLoadingStateModelMapper() }
        },
        dataManagers = {
            factory { GameTrueFalseDataManager(get()) }
        },
        dataStores = {
            single { GameTrueFalseDataStoreImpl(get(), get(), get(), get(), get(), get(), get(), get()) } bind GameTrueFalseDataStore::class
        },
        interactors = {
            factory { GameTrueFalseUserAnswerSetInteractor(get()) }
            factory { GameTrueFalseGameProgressFlowInteractor(get()) }
            factory { GameTrueFalseGameStateFlowInteractor(get()) }
            factory { GameTrueFalseGameStateLoaderInteractor(get()) }
            factory { GameTrueFalseLoadingStateFlowGetInteractor(get()) }
            factory { GameTrueFalseResumeGameSetInteractor(get()) }
            factory { GameTrueFalsePauseGameSetInteractor(get()) }
            factory { GameTrueFalseClearGameStateSetInteractor(get()) }
        },
        viewModels = {
            factory { GameTrueFalseViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get()) }
        },
    )

    /**
     * Pairs the dependency's class with a lambda that constructs it, so that module is only built
     * when it is resolved.
     */
    override fun dependsOn() = listOf(GamesCommonModule::class to { GamesCommonModule() })
}
