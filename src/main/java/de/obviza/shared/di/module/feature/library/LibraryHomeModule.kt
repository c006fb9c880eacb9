/*
 * Registers the Koin definitions for the library home screen: a subject mapper, a data store that
 * uses it, and a view model, all built through buildModule. The module is tied to the imprint of
 * the given bundle, and it declares ShopCommonModule as a dependency.
 */
package de.obviza.shared.di.module.feature.library

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.library.LibraryHomeDataStoreImpl
import de.obviza.shared.data.mapper.library.LibrarySubjectModelMapper
import de.obviza.shared.di.module.feature.shop.ShopCommonModule
import de.obviza.shared.domain.data_store.library.LibraryHomeDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.library.home.LibraryHomeViewModel
import org.koin.core.module.Module
import kotlin.reflect.KClass

/**
 * The bundle is used only to pass its imprint to the associated base definition.
 */
internal class LibraryHomeModule(
    bundle: DataBundle,
) : AssociatedModuleDefinition(bundle.imprint) {

    /**
     * Pairs the dependency's class with a lambda that builds it, rather than with a ready
     * instance.
     */
    override fun dependsOn(): List<Pair<KClass<out ModuleDefinition>, () -> ModuleDefinition>> =
        listOf(ShopCommonModule::class to { ShopCommonModule() })

    override fun get(): Module =
        buildModule(
            mappers = {
                factory<LibrarySubjectModelMapper> {
                    // factory creates a new mapper on every lookup.
                    LibrarySubjectModelMapper(get())
                }
            },
            dataStores = {
                single<LibraryHomeDataStoreImpl> {
                    // single keeps one shared instance, and bind also exposes it under the
                    // LibraryHomeDataStore type.
                    LibraryHomeDataStoreImpl(
                        subjectDataManager = get(),
                        librarySubjectModelMapper = get(),
                        appSettingsManager = get(),
                        mediaDataManager = get(),
                        purchaseOperator = get()
                    )
                } bind LibraryHomeDataStore::class
            },
            viewModels = {
                factory<LibraryHomeViewModel> {
                    // Each get() resolves its argument by type from the Koin graph, so every such
                    // type must be registered here or in a loaded module.
                    LibraryHomeViewModel(
                        libraryHomeDataStore = get(),
                        subjectRepository = get(),
                        dispatcherProvider = get()
                    )
                }
            },
        )
}
