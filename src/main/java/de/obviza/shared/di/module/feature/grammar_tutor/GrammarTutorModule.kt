/*
 * Declares the Koin wiring for the grammar tutor feature, tied to the imprint of the bundle that
 * builds it. It names the web content common module as a dependency, then registers its data
 * manager, data store, interactors and view model in grouped sections.
 */
package de.obviza.shared.di.module.feature.grammar_tutor

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_manager.grammar_tutor.GrammarTutorDataManager
import de.obviza.shared.data.data_store.grammar_tutor.GrammarTutorDataStoreImpl
import de.obviza.shared.di.module.feature.web_content.WebContentCommonModule
import de.obviza.shared.domain.data_store.grammar_tutor.GrammarTutorDataStore
import de.obviza.shared.domain.interactor.grammar_tutor.GrammarTutorDataBundleGetInteractor
import de.obviza.shared.domain.interactor.grammar_tutor.GrammarTutorUrlInitialDataGetInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.grammar_tutor.GrammarTutorViewModel
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import kotlin.reflect.KClass

/**
 * Only the bundle's imprint is passed on; the bundle itself is not kept.
 */
internal class GrammarTutorModule(bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {

    override fun dependsOn(): List<Pair<KClass<out ModuleDefinition>, () -> ModuleDefinition>> {
        // Each pair pairs a module class with a lambda that builds a new instance each time it is
        // called.
        return listOf(WebContentCommonModule::class to { WebContentCommonModule() })
    }

    /**
     * The constructor-reference DSL resolves each constructor parameter from the container, so
     * every dependency must be registered here or in a dependent module. The data store is one
     * shared instance, while everything else is created anew on each request.
     */
    override fun get(): Module = buildModule(
        dataManagers = {
            factoryOf(::GrammarTutorDataManager)
        },
        dataStores = {
            singleOf(::GrammarTutorDataStoreImpl).bind(GrammarTutorDataStore::class)
        },
        interactors = {
            factoryOf(::GrammarTutorUrlInitialDataGetInteractor)
            factoryOf(::GrammarTutorDataBundleGetInteractor)
        },
        viewModels = {
            factoryOf(::GrammarTutorViewModel)
        },
    )
}
