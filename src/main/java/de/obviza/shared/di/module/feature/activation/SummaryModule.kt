/*
 * Registers the activation summary screen's dependencies with Koin: one mapper, one data store,
 * ten interactors and the view model, grouped into layer blocks handed to buildModule. Each
 * factoryOf and singleOf fills its constructor's parameters from the container, so every type a
 * constructor takes must be registered here or in another loaded module. The data store is the
 * only singleton here, so everything resolved from one container shares a single
 * SummaryDataStoreImpl.
 */
package de.obviza.shared.di.module.feature.activation

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.activation.SummaryDataStoreImpl
import de.obviza.shared.data.mapper.activation.summary.SummarySubjectModelMapper
import de.obviza.shared.domain.data_store.activation.SummaryDataStore
import de.obviza.shared.domain.interactor.activation.summary.SummaryActivateCardsSetInteractor
import de.obviza.shared.domain.interactor.activation.summary.SummaryCreateTestSetInteractor
import de.obviza.shared.domain.interactor.activation.summary.SummaryEditTestDirectionSetInteractor
import de.obviza.shared.domain.interactor.activation.summary.SummaryPracticeTypeListDataFlowInteractor
import de.obviza.shared.domain.interactor.activation.summary.SummaryPracticeTypeListDataLoaderInteractor
import de.obviza.shared.domain.interactor.activation.summary.SummarySelectLearningDirectionIndexGetInteractor
import de.obviza.shared.domain.interactor.activation.summary.SummarySelectLearningDirectionSetInteractor
import de.obviza.shared.domain.interactor.activation.summary.SummarySelectPracticeTypeSetInteractor
import de.obviza.shared.domain.interactor.activation.summary.SummarySelectedPracticeTypeGetInteractor
import de.obviza.shared.domain.interactor.activation.summary.SummarySubjectGetInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.activation.summary.SummaryViewModel
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * The bundle is only used to pass its imprint to AssociatedModuleDefinition; it is a plain
 * constructor parameter, not a property, so get() cannot read it.
 */
class SummaryModule(
    bundle: DataBundle
) : AssociatedModuleDefinition(bundle.imprint) {

    /**
     * bind lets consumers ask for SummaryDataStore and still receive the shared implementation.
     * Without it, only SummaryDataStoreImpl itself could be injected. The factory definitions
     * build a new object on every request.
     */
    override fun get(): Module = buildModule(
        mapper = {
            factoryOf(::SummarySubjectModelMapper)
        },
        dataStore = {
            singleOf(::SummaryDataStoreImpl).bind(SummaryDataStore::class)
        },
        interactor = {
            factoryOf(::SummaryPracticeTypeListDataLoaderInteractor)
            factoryOf(::SummaryPracticeTypeListDataFlowInteractor)
            factoryOf(::SummarySelectedPracticeTypeGetInteractor)
            factoryOf(::SummarySubjectGetInteractor)
            factoryOf(::SummarySelectLearningDirectionSetInteractor)
            factoryOf(::SummaryActivateCardsSetInteractor)
            factoryOf(::SummarySelectPracticeTypeSetInteractor)
            factoryOf(::SummaryCreateTestSetInteractor)
            factoryOf(::SummarySelectLearningDirectionIndexGetInteractor)
            factoryOf(::SummaryEditTestDirectionSetInteractor)
        },
        viewModel = {
            factoryOf(::SummaryViewModel)
        },
    )
}
