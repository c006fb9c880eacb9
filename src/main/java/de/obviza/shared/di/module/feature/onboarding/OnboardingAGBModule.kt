/*
 * Wires the onboarding AGB screen into Koin, scoped by the bundle's imprint. One shared data store
 * is bound to its interface, while the interactor and view model are created fresh on each
 * request. Their constructor parameters are resolved from the graph, which is why
 * WebContentCommonModule is declared as a prerequisite.
 */
package de.obviza.shared.di.module.feature.onboarding

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.onboarding.OnboardingAGBDataStoreImpl
import de.obviza.shared.di.module.feature.web_content.WebContentCommonModule
import de.obviza.shared.domain.data_store.onboarding.OnboardingAGBDataStore
import de.obviza.shared.domain.interactor.onboarding.OnboardingAGBUrlInitialDataGetInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.onboarding.agb.OnboardingAGBViewModel
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import kotlin.reflect.KClass

internal class OnboardingAGBModule(bundle: DataBundle) : AssociatedModuleDefinition(
    imprint = bundle.imprint
) {
    
    override fun get(): Module = buildModule {
        // Because this is a single, every consumer of OnboardingAGBDataStore gets the same
        // instance, so its state outlives individual view models.
        singleOf(::OnboardingAGBDataStoreImpl) bind OnboardingAGBDataStore::class
        factoryOf(::OnboardingAGBUrlInitialDataGetInteractor)
        // As a factory, each request yields a new view model, and any state it holds is not
        // shared.
        factoryOf(::OnboardingAGBViewModel)
    }
    
    /**
     * The lambda creates the web content module only when the dependency is needed.
     */
    override fun dependsOn(): List<Pair<KClass<out ModuleDefinition>, () -> ModuleDefinition>> = listOf(
        WebContentCommonModule::class to { WebContentCommonModule() },
    )
}
