/*
 * Registers the games subject-selection feature with Koin: a view model created anew on each
 * request, one shared data store bound to its domain interface, and per-request factories for the
 * word-match data manager and the subject item mapper, with the shop common module declared as a
 * dependency.
 */
package de.obviza.shared.di.module.feature.games

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_manager.game.GameWordMatchDataManager
import de.obviza.shared.data.data_manager.media_manager.MediaDataManager
import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.data.data_store.games.GamesSelectSubjectDataStoreImpl
import de.obviza.shared.data.db.util.SubjectManager
import de.obviza.shared.data.mapper.games.GameSubjectItemModelMapper
import de.obviza.shared.data.repository.shop.operator.PurchaseOperator
import de.obviza.shared.di.module.feature.shop.ShopCommonModule
import de.obviza.shared.domain.data_store.games.GamesSelectSubjectDataStore
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.games.select_subject.GamesSelectSubjectViewModel
import kotlin.reflect.KClass
import org.koin.core.module.Module

/**
 * Only the bundle's imprint is used, passed to the associated base definition.
 */
class GamesSelectSubjectModule(
    bundle: DataBundle,
) : AssociatedModuleDefinition(bundle.imprint) {

    /**
     * Each entry pairs a module class with a lambda that builds it, so the module is only
     * constructed when that lambda runs.
     */
    override fun dependsOn(): List<Pair<KClass<out ModuleDefinition>, () -> ModuleDefinition>> =
        listOf(ShopCommonModule::class to { ShopCommonModule() })

    /**
     * Definitions are grouped by layer through the named sections passed to buildModule.
     */
    override fun get(): Module {
        return buildModule(

            usePresentation = {
                factory { GamesSelectSubjectViewModel(get(), get()) }
            },

            useRepository = {
                single {
                    // Declared with single, so one instance is reused and registered under
                    // GamesSelectSubjectDataStore by bind; each collaborator is resolved by its
                    // explicit type.
                    GamesSelectSubjectDataStoreImpl(
                        get<SubjectDataManager>(),
                        get<GameSubjectItemModelMapper>(),
                        get<AppSettingsManager>(),
                        get<MediaDataManager>(),
                        get<GameWordMatchDataManager>(),
                        get<PurchaseOperator>(),
                    )
                } bind GamesSelectSubjectDataStore::class
            },

            useData = {
                factory { GameWordMatchDataManager(get()) }
            },

            useDataMapper = {
                factory { GameSubjectItemModelMapper(get<SubjectManager>()) }
            },
        )
    }
}
