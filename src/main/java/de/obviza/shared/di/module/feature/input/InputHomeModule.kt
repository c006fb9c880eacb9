package de.obviza.shared.di.module.feature.input

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.input.InputHomeDataStoreImpl
import de.obviza.shared.di.module.feature.shop.ShopCommonModule
import de.obviza.shared.domain.data_store.input.InputHomeDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.input.home.InputHomeViewModel
import org.koin.core.module.Module
import kotlin.reflect.KClass

/**
 * Module definition for the Input Home screen (feature-level).
 *
 * Declares the data store ([InputHomeDataStoreImpl] → [InputHomeDataStore]) and
 * [InputHomeViewModel] bindings. The data store is a singleton, the ViewModel is a
 * factory-bound instance.
 *
 * The [bundle]'s imprint is passed on to [AssociatedModuleDefinition].
 */
class InputHomeModule(bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {

    /**
     * Factories are lambdas, so a dependency module is built only when the lambda is invoked.
     */
    override fun dependsOn(): List<Pair<KClass<out ModuleDefinition>, () -> ModuleDefinition>> =
        listOf(
            InputCommonModule::class to { InputCommonModule() },
            ShopCommonModule::class to { ShopCommonModule() },
        )

    override fun get(): Module = buildModule(
        dataStores = {
            single<InputHomeDataStoreImpl> {
                // Each get() is resolved by the type of its constructor parameter, so argument
                // order needs no matching, but every type must have a Koin definition or
                // resolution fails when the store is first requested.
                InputHomeDataStoreImpl(get(), get(), get(), get(), get())
            } bind InputHomeDataStore::class
        },
        viewModels = {
            factory {
                // factory gives a fresh ViewModel on every injection, while all of them share the
                // one singleton data store.
                InputHomeViewModel(get(), get(), get())
            }
        },
    )
}
