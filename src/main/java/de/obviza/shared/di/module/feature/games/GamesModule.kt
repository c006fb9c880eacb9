/*
 * Registers the Games screen's dependencies with Koin: one shared data store bound to its domain
 * interface, a new interactor per request, and a view model factory that pulls its eight
 * constructor arguments from the container. GamesCommonModule is declared as a prerequisite, and
 * the bundle's imprint is passed to the base class.
 */
package de.obviza.shared.di.module.feature.games

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.games.GamesDataStoreImpl
import de.obviza.shared.domain.data_store.games.GamesDataStore
import de.obviza.shared.domain.interactor.games.GamesDataFlowInteractor
import de.obviza.shared.domain.interactor.games.GamesGameRulesGetInteractor
import de.obviza.shared.domain.interactor.games.GamesShowStarInfoDialogGetInteractor
import de.obviza.shared.domain.interactor.games.GamesShowStarInfoDialogSetInteractor
import de.obviza.shared.domain.interactor.games.GamesStarsMessageGetInteractor
import de.obviza.shared.domain.interactor.games.GamesStartGameGetInteractor
import de.obviza.shared.domain.interactor.games.GamesVerifyGameStartSetInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.games.GamesViewModel
import kotlin.reflect.KClass
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * The Koin module that contains bindings for the Games Screen.
 */
class GamesModule(bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {

    /**
     * Pairs the GamesCommonModule class with a lambda that builds it, so that module is only
     * constructed when the lambda is invoked.
     */
    override fun dependsOn(): List<Pair<KClass<out ModuleDefinition>, () -> ModuleDefinition>> =
        listOf(GamesCommonModule::class to { GamesCommonModule() })

    /**
     * singleOf makes every consumer share one GamesDataStoreImpl, while factoryOf creates a new
     * interactor on each resolution. The view model's get() calls are resolved by parameter type,
     * so a new constructor parameter needs another get() here and a matching binding.
     */
    override fun get(): Module = buildModule(
        dataStores = {
            singleOf(::GamesDataStoreImpl) bind GamesDataStore::class
        },
        interactors = {
            factoryOf(::GamesDataFlowInteractor)
            factoryOf(::GamesStarsMessageGetInteractor)
            factoryOf(::GamesGameRulesGetInteractor)
            factoryOf(::GamesStartGameGetInteractor)
            factoryOf(::GamesVerifyGameStartSetInteractor)
            factoryOf(::GamesShowStarInfoDialogSetInteractor)
            factoryOf(::GamesShowStarInfoDialogGetInteractor)
        },
        viewModels = {
            factory { GamesViewModel(get(), get(), get(), get(), get(), get(), get(), get()) }
        },
    )
}
