/*
 * Registers the profile feature's objects with Koin. The data manager, both interactors and the
 * view model are factories, so each injection builds a new instance. The profile data store is a
 * single instance, bound to the ProfileDataStore interface. The module also declares
 * WebContentCommonModule as a dependency.
 */
package de.obviza.shared.di.module.feature.profile

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_manager.profile.ProfileDataManager
import de.obviza.shared.data.data_store.profile.ProfileDataStoreImpl
import de.obviza.shared.di.module.feature.web_content.WebContentCommonModule
import de.obviza.shared.domain.data_store.profile.ProfileDataStore
import de.obviza.shared.domain.interactor.profile.ProfileDataBundleGetInteractor
import de.obviza.shared.domain.interactor.profile.ProfileUrlInitialDataGetInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.teacher_profile.ProfileViewModel

import kotlin.reflect.KClass

import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * The bundle is read only for its imprint, which goes to the base class; the bundle itself is not
 * stored.
 */
internal class ProfileModule(
    bundle: DataBundle
) : AssociatedModuleDefinition(bundle.imprint) {

    /**
     * factoryOf and singleOf take constructor references, so Koin fills every constructor
     * parameter from the graph, and any new parameter needs a definition here or in a dependency
     * module.
     */
    override fun get(): Module = buildModule(
        dataManagers = {
            factoryOf(::ProfileDataManager)
        },
        dataStores = {
            singleOf(::ProfileDataStoreImpl).bind(ProfileDataStore::class)
        },
        interactors = {
            factoryOf(::ProfileDataBundleGetInteractor)
            factoryOf(::ProfileUrlInitialDataGetInteractor)
        },
        viewModels = {
            factoryOf(::ProfileViewModel)
        },
    )

    /**
     * Each pair keys the dependency by its class, and the lambda builds a WebContentCommonModule
     * only when invoked.
     */
    override fun dependsOn(): List<Pair<KClass<out ModuleDefinition>, () -> ModuleDefinition>> = listOf(
        WebContentCommonModule::class to { WebContentCommonModule() },
    )
}
