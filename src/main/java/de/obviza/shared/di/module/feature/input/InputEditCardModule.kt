/*
 * Builds the Koin module for the card-editing input feature and declares that it depends on
 * DictionaryCommonModule. The two mappers and the view model are factories, created anew on each
 * lookup, while the edit-card data store is a single shared instance passed to bind with its
 * InputEditCardDataStore type. Only the bundle's imprint is used, and it goes to the superclass.
 */
package de.obviza.shared.di.module.feature.input

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.data.data_store.input.InputEditCardDataStoreImpl
import de.obviza.shared.data.mapper.input.InputCardAudioModelMapper
import de.obviza.shared.data.mapper.input.InputCardModelMapper
import de.obviza.shared.di.module.feature.dictionary.DictionaryCommonModule
import de.obviza.shared.domain.data_store.input.InputEditCardDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.input.edit_card.InputEditCardViewModel

import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import kotlin.reflect.KClass

class InputEditCardModule(bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {

    /**
     * Each pair links a module class to a lambda that builds it, so DictionaryCommonModule is
     * constructed only when that lambda is invoked. Unlike this module, it takes no bundle.
     */
    override fun dependsOn(): List<Pair<KClass<out ModuleDefinition>, () -> ModuleDefinition>> = listOf(
        DictionaryCommonModule::class to { DictionaryCommonModule() }
    )

    override fun get(): Module {
        // The mappers are factories, so each consumer that requests one gets its own instance
        // rather than a shared one.
        return buildModule(
            mappers = {
                // Input card audio model mapper
                factoryOf(::InputCardAudioModelMapper)
                // Input card model mapper
                factoryOf(::InputCardModelMapper)
            },
            dataStores = {
                singleOf(::InputEditCardDataStoreImpl).bind(InputEditCardDataStore::class)
            },
            viewModels = {
                factoryOf(::InputEditCardViewModel)
            }
        )
    }
}
