/*
 * Supplies a Koin module with one shared InputSelectSubjectDataStoreImpl, passed to bind with
 * InputSelectSubjectDataStore, and a per-request InputSelectSubjectViewModel factory, and names
 * two module definitions it depends on.
 */
package de.obviza.shared.di.module.feature.input

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.input.InputSelectSubjectDataStoreImpl
import de.obviza.shared.di.module.feature.shop.ShopCommonModule
import de.obviza.shared.domain.data_store.input.InputSelectSubjectDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.input.select_subject.InputSelectSubjectViewModel
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import kotlin.reflect.KClass

/**
 * Only the bundle's imprint reaches the superclass; nothing else from DataBundle is kept.
 */
class InputSelectSubjectModule(bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {

    /**
     * Each pair keys a module class to a lambda that builds it; nothing is constructed here, only
     * when a caller invokes the lambda.
     */
    override fun dependsOn(): List<Pair<KClass<out ModuleDefinition>, () -> ModuleDefinition>> = listOf(
        InputCommonModule::class to { InputCommonModule() },
        ShopCommonModule::class to { ShopCommonModule() },
    )

    override fun get(): Module = buildModule(
        dataStore = {
            singleOf(::InputSelectSubjectDataStoreImpl).bind(InputSelectSubjectDataStore::class)
        },
        viewModel = {
            factoryOf(::InputSelectSubjectViewModel)
        },
    )
}
