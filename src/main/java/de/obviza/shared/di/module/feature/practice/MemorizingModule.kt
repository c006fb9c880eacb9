/*
 * Registers the memorizing practice feature with Koin: data mappers, a data store and a view
 * model, with the common practice module declared as a dependency. The bundle's imprint is passed
 * to the base definition.
 */
package de.obviza.shared.di.module.feature.practice

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.practice.memorize.MemorizingDataStoreImpl
import de.obviza.shared.data.mapper.practice.memorizing.MemorizingCardModelMapper
import de.obviza.shared.data.mapper.practice.memorizing.MemorizingSettingsModelMapper
import de.obviza.shared.data.mapper.practice.practice.PracticeAudioModelMapper
import de.obviza.shared.domain.data_store.practice.memorize.MemorizingDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.practice.memorize.MemorizingViewModel
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

class MemorizingModule(bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {

    /**
     * Pairs the dependency's class with a lambda that builds it, so the module is only constructed
     * when that lambda is called.
     */
    override fun dependsOn() = listOf(
        PracticeCommonModule::class to { PracticeCommonModule() },
    )

    override fun get() = buildModule {
        dataMappers {
            // factoryOf creates a fresh mapper each time one is resolved, with constructor
            // arguments taken from the graph.
            factoryOf(::PracticeAudioModelMapper)
            factoryOf(::MemorizingCardModelMapper)
            factoryOf(::MemorizingSettingsModelMapper)
        }

        dataDataStores {
            // singleOf keeps one shared instance, and bind also lets it be resolved through the
            // MemorizingDataStore interface.
            singleOf(::MemorizingDataStoreImpl).bind(MemorizingDataStore::class)
        }

        presentationViewModels {
            // Each request gets a new view model instance.
            factoryOf(::MemorizingViewModel)
        }
    }

    // Layer groups used in get(): each applies its definitions to the module being built.
    private fun Module.dataMappers(definitions: Module.() -> Unit) = definitions()

    private fun Module.dataDataStores(definitions: Module.() -> Unit) = definitions()

    private fun Module.presentationViewModels(definitions: Module.() -> Unit) = definitions()
}
