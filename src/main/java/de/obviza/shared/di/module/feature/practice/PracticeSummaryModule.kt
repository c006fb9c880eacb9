/*
 * Builds the dependency-injection module for the practice summary screen by passing buildModule a
 * fixed sequence of registration blocks, with null in the positions that register nothing. The
 * blocks supply an in-app review helper, two mappers, an in-app review manager, a shared data
 * store, ten interactors and the view model. Koin then resolves each constructor argument by type
 * from the entries registered here or elsewhere.
 */
package de.obviza.shared.di.module.feature.practice

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.practice.pratice_summary.PracticeSummaryDataStoreImpl
import de.obviza.shared.data.manager.InAppReviewManagerImpl
import de.obviza.shared.data.mapper.practice.pratice_summary.PracticeSummaryDataModelMapper
import de.obviza.shared.data.mapper.practice.pratice_summary.PracticeSummarySubjectModelMapper
import de.obviza.shared.data.util.in_app_review.SharedInAppReview
import de.obviza.shared.domain.data_store.practice.pratice_summary.PracticeSummaryDataStore
import de.obviza.shared.domain.interactor.practice.pratice_summary.PracticeSummaryActionDataBundleGetInteractor
import de.obviza.shared.domain.interactor.practice.pratice_summary.PracticeSummaryBuySubjectGetInteractor
import de.obviza.shared.domain.interactor.practice.pratice_summary.PracticeSummaryDataFlowGetInteractor
import de.obviza.shared.domain.interactor.practice.pratice_summary.PracticeSummaryIsActionAllowedGetInteractor
import de.obviza.shared.domain.interactor.practice.pratice_summary.PracticeSummaryRequestInAppReviewSetInteractor
import de.obviza.shared.domain.interactor.practice.pratice_summary.PracticeSummaryShareForNonStudentGetInteractor
import de.obviza.shared.domain.interactor.practice.pratice_summary.PracticeSummaryShareResultsDetailsGetInteractor
import de.obviza.shared.domain.interactor.practice.pratice_summary.PracticeSummaryShareResultsGetInteractor
import de.obviza.shared.domain.interactor.practice.pratice_summary.PracticeSummarySubjectDataFlowGetInteractor
import de.obviza.shared.domain.interactor.practice.pratice_summary.PracticeSummaryUpdateRewardSetInteractor
import de.obviza.shared.domain.manager.InAppReviewManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.practice.pratice_summary.PracticeSummaryViewModel
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * Only the bundle's imprint is read and handed to the base definition; the bundle itself is not
 * stored.
 */
class PracticeSummaryModule(bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {
    /**
     * The arguments are told apart only by their position, so adding or removing a block or a null
     * moves every later registration into a different slot.
     */
    override fun get() = buildModule({
        factory { SharedInAppReview() }
    }, null, {
        // Both constructor arguments are resolved by type when the mapper is created, and because
        // this is a factory each request gets a new mapper.
        factory { PracticeSummaryDataModelMapper(get(), get()) }
        factory { PracticeSummarySubjectModelMapper() }
    }, {
        // Callers request InAppReviewManager, and the project's bind helper ties that interface to
        // this implementation.
        factory { InAppReviewManagerImpl(get()) } bind InAppReviewManager::class
    }, null, null, {
        // singleOf keeps one data store per Koin container, so everything resolving
        // PracticeSummaryDataStore shares that instance, unlike the factories around it.
        singleOf(::PracticeSummaryDataStoreImpl) bind PracticeSummaryDataStore::class
    }, {
        // factoryOf resolves every constructor parameter with get(), so a new interactor parameter
        // needs a matching registration somewhere in the graph but no edit here.
        factoryOf(::PracticeSummaryDataFlowGetInteractor)
        factoryOf(::PracticeSummarySubjectDataFlowGetInteractor)
        factoryOf(::PracticeSummaryActionDataBundleGetInteractor)
        factoryOf(::PracticeSummaryRequestInAppReviewSetInteractor)
        factoryOf(::PracticeSummaryUpdateRewardSetInteractor)
        factoryOf(::PracticeSummaryShareForNonStudentGetInteractor)
        factoryOf(::PracticeSummaryShareResultsGetInteractor)
        factoryOf(::PracticeSummaryBuySubjectGetInteractor)
        factoryOf(::PracticeSummaryIsActionAllowedGetInteractor)
        factoryOf(::PracticeSummaryShareResultsDetailsGetInteractor)
    }, {
        // A new view model is created on each request, and its constructor parameters are resolved
        // the same way.
        factoryOf(::PracticeSummaryViewModel)
    }, null)
}
