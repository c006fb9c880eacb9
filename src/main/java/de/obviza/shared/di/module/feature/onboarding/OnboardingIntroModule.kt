/*
 * Registers the onboarding intro screen with Koin: a page-info data manager and three interactors
 * as factories, one data store single bound to OnboardingIntroDataStore, and the view model as a
 * factory. Koin fills each constructor from loaded definitions, so every parameter type must be
 * registered somewhere.
 */
package de.obviza.shared.di.module.feature.onboarding

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_manager.onboarding.OnboardingIntroPageInfoDataManager
import de.obviza.shared.data.data_store.onboarding.OnboardingIntroDataStoreImpl
import de.obviza.shared.domain.data_store.onboarding.OnboardingIntroDataStore
import de.obviza.shared.domain.interactor.onboarding.OnboardingIntroLoginGetInteractor
import de.obviza.shared.domain.interactor.onboarding.OnboardingIntroNewAccountGetInteractor
import de.obviza.shared.domain.interactor.onboarding.OnboardingIntroPageInfoListGetInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.onboarding.intro.OnboardingIntroViewModel
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * Only bundle.imprint is used, handed to AssociatedModuleDefinition.
 */
internal class OnboardingIntroModule(bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {
    /**
     * Each factory-built object is new per request, but all of them that take the data store share
     * its single instance.
     */
    override fun get() = buildModule(
        dataManagers = {
            factoryOf(::OnboardingIntroPageInfoDataManager)
        },
        dataStores = {
            singleOf(::OnboardingIntroDataStoreImpl).bind(OnboardingIntroDataStore::class)
        },
        interactors = {
            factoryOf(::OnboardingIntroPageInfoListGetInteractor)
            factoryOf(::OnboardingIntroLoginGetInteractor)
            factoryOf(::OnboardingIntroNewAccountGetInteractor)
        },
        viewModels = {
            factoryOf(::OnboardingIntroViewModel)
        },
    )
}
