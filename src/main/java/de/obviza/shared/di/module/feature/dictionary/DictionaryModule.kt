/*
 * Wires the dictionary feature into Koin by grouping its mappers, data store and view model into
 * one module. The bundle's imprint is handed to the base class, and DictionaryCommonModule is
 * declared as a required companion module.
 */
package de.obviza.shared.di.module.feature.dictionary

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.dictionary.DictionaryDataStoreImpl
import de.obviza.shared.data.mapper.dictionary.TranslationHeaderModelMapper
import de.obviza.shared.data.mapper.dictionary.TranslationSenseItemModelMapper
import de.obviza.shared.data.mapper.dictionary.TranslationWordItemModelMapper
import de.obviza.shared.data.mapper.dictionary.WordSuggestionItemModelMapper
import de.obviza.shared.domain.data_store.dictionary.DictionaryDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.dictionary.DictionaryViewModel
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import kotlin.reflect.KClass

class DictionaryModule(bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {

    /**
     * Each pair couples a required module's class with a lambda that builds it, so the instance
     * exists only once the lambda is invoked.
     */
    override fun dependsOn(): List<Pair<KClass<out ModuleDefinition>, () -> ModuleDefinition>> = listOf(
        DictionaryCommonModule::class to { DictionaryCommonModule() }
    )

    /**
     * factoryOf makes Koin build a new mapper or view model per request, while singleOf shares one
     * DictionaryDataStoreImpl across consumers. Constructor arguments resolve from the Koin graph,
     * so each must be registered somewhere loaded.
     */
    override fun get(): Module = buildModule(
        mapper = {
            factoryOf(::WordSuggestionItemModelMapper)
            factoryOf(::TranslationWordItemModelMapper)
            factoryOf(::TranslationSenseItemModelMapper)
            factoryOf(::TranslationHeaderModelMapper)
        },
        dataStore = {
            singleOf(::DictionaryDataStoreImpl).bind(DictionaryDataStore::class)
        },
        viewModel = {
            factoryOf(::DictionaryViewModel)
        }
    )

}
