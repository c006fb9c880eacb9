/*
 * Registers the dependencies of the dictionary home screen as a Koin module, built through
 * buildModule's grouped sections for data stores, interactors and view models. The module is tied
 * to the bundle's imprint and lists the common dictionary module as a dependency, supplied through
 * a lambda that creates it.
 */
package de.obviza.shared.di.module.feature.dictionary

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.dictionary.DictionaryHomeDataStoreImpl
import de.obviza.shared.domain.data_store.dictionary.DictionaryHomeDataStore
import de.obviza.shared.domain.interactor.dictionary.DictionaryLanguagesListFlowInteractor
import de.obviza.shared.domain.interactor.dictionary.DictionaryLanguagesListLoaderInteractor
import de.obviza.shared.domain.interactor.dictionary.DictionarySelectLanguagesSetInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.dictionary.home.DictionaryHomeViewModel
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import kotlin.reflect.KClass

class DictionaryHomeModule(
    bundle: DataBundle,
) : AssociatedModuleDefinition(bundle.imprint) {
    /**
     * Each entry pairs a module class with a lambda that constructs an instance of that class.
     */
    override fun dependsOn(): List<Pair<KClass<out ModuleDefinition>, () -> ModuleDefinition>> =
        listOf(
            DictionaryCommonModule::class to { DictionaryCommonModule() },
        )

    override fun get(): Module =
        buildModule(
            dataStores = {
                singleOf(::DictionaryHomeDataStoreImpl).bind(DictionaryHomeDataStore::class)
            },
            interactors = {
                factoryOf(::DictionaryLanguagesListFlowInteractor)
                factoryOf(::DictionarySelectLanguagesSetInteractor)
                factoryOf(::DictionaryLanguagesListLoaderInteractor)
            },
            viewModels = {
                factoryOf(::DictionaryHomeViewModel)
            },
        )
}
