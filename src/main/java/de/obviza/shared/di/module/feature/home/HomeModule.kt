/*
 * Builds the home feature's Koin definitions and lists the feature modules that must come with it.
 * `dependsOn` pairs each module class with a lazy factory. Five factories pass on the same bundle.
 * The active-user factory looks up a user id from the shared injector when it is invoked. `get()`
 * uses factories for the review helper, the routine data manager and the view model, so each
 * resolve gets a new instance, and keeps one data store instance.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package de.obviza.shared.di.module.feature.home

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.core.domain.utl.DebugModeProvider
import de.obviza.shared.data.data_store.home.HomeDataStoreImpl
import de.obviza.shared.data.repository.user.UserScopeRoutineDataManager
import de.obviza.shared.data.util.in_app_review.SharedInAppReview
import de.obviza.shared.di.module.feature.active_user.ActiveUserModule
import de.obviza.shared.di.module.feature.dictionary.DictionaryHomeModule
import de.obviza.shared.di.module.feature.input.InputHomeModule
import de.obviza.shared.di.module.feature.learn_center.LearnCenterHomeModule
import de.obviza.shared.di.module.feature.library.LibraryHomeModule
import de.obviza.shared.di.module.feature.more_options.MoreOptionsHomeModule
import de.obviza.shared.domain.data_store.home.HomeDataStore
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.home.HomeViewModel
import kotlin.reflect.KClass
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * The whole bundle is kept for the sub-module factories, while the base class receives only its
 * imprint.
 */
class HomeModule(private val bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {

    /**
     * Each lambda runs only when invoked, so the debug and settings lookups below happen at that
     * moment rather than when `HomeModule` is constructed.
     */
    override fun dependsOn(): List<Pair<KClass<out ModuleDefinition>, () -> ModuleDefinition>> = listOf(
        ActiveUserModule::class to {
            // Resolve from the component's own scope if it has one, otherwise from the root scope
            val debugShared = _DiInjectorCore.shared as KoinComponent
            val debugScope = if (debugShared is KoinScopeComponent) {
                debugShared.scope
            } else {
                debugShared.getKoin().scopeRegistry.rootScope
            }
            // In test-runner mode a fixed id is used and the settings manager is never resolved;
            // otherwise the current user id comes from `AppSettingsManager`.
            val userId = if (debugScope.get<DebugModeProvider>(DebugModeProvider::class, null, null).isTestRunner) {
                "666_TestRunner"
            } else {
                // This repeats the same scope choice as above, this time for resolving the
                // settings manager.
                val settingsShared = _DiInjectorCore.shared as KoinComponent
                val settingsScope = if (settingsShared is KoinScopeComponent) {
                    settingsShared.scope
                } else {
                    settingsShared.getKoin().scopeRegistry.rootScope
                }
                settingsScope.get<AppSettingsManager>(AppSettingsManager::class, null, null).requireCurrentUserId()
            }
            ActiveUserModule(userId)
        },
        LearnCenterHomeModule::class to { LearnCenterHomeModule(bundle) },
        LibraryHomeModule::class to { LibraryHomeModule(bundle) },
        InputHomeModule::class to { InputHomeModule(bundle) },
        DictionaryHomeModule::class to { DictionaryHomeModule(bundle) },
        MoreOptionsHomeModule::class to { MoreOptionsHomeModule(bundle) },
    )

    override fun get(): Module = buildModule(
        utils = {
            factoryOf(::SharedInAppReview)
        },
        repositories = {
            factoryOf(::UserScopeRoutineDataManager)
        },
        dataStores = {
            singleOf(::HomeDataStoreImpl).bind(HomeDataStore::class)
        },
        viewModels = {
            factoryOf(::HomeViewModel)
        },
    )
}
