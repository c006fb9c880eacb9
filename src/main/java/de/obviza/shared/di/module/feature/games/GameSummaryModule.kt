/*
 * Registers the Koin bindings for the game summary feature, a data store and a view model, and
 * declares the shared games module as a prerequisite.
 */
package de.obviza.shared.di.module.feature.games

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.games.GameSummaryDataStoreImpl
import de.obviza.shared.domain.data_store.games.GameSummaryDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.games.summary.GameSummaryViewModel
import kotlin.reflect.KClass
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

internal class GameSummaryModule(bundle: DataBundle) :
    AssociatedModuleDefinition(bundle.imprint) {

    /**
     * Pairs the dependency's class with a lambda that constructs it, so the dependency is
     * identified by type and built only when the lambda is invoked.
     */
    override fun dependsOn(): List<Pair<KClass<out ModuleDefinition>, () -> ModuleDefinition>> = listOf(
        GamesCommonModule::class to { GamesCommonModule() },
    )

    /**
     * One data store instance is shared and injected through its interface, while each view model
     * request builds a new instance.
     */
    override fun get() = buildModule(
        dataStore = {
            singleOf(::GameSummaryDataStoreImpl).bind(GameSummaryDataStore::class)
        },
        viewModel = {
            factoryOf(::GameSummaryViewModel)
        },
    )
}
