/*
 * Declares the dependency-injection wiring for the test-details feature as a Koin module built
 * from a launch bundle. The module names TestCommonModule as a prerequisite, then registers groups
 * of mappers, data stores, interactors and view models through buildModule. The data store is a
 * single shared instance, so every interactor resolved from this module sees the same store state,
 * while the other entries are rebuilt on each request.
 */
package de.obviza.shared.di.module.feature.test_center

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.test_details.TestDetailsDataStoreImpl
import de.obviza.shared.data.mapper.test_details.TestDetailsTestResultModelMapper
import de.obviza.shared.domain.data_store.test_details.TestDetailsDataStore
import de.obviza.shared.domain.interactor.test_details.TestDetailsDeleteTestSetInteractor
import de.obviza.shared.domain.interactor.test_details.TestDetailsStartTestDataBundleGetInteractor
import de.obviza.shared.domain.interactor.test_details.TestDetailsSubjectCompactInfoFlowInteractor
import de.obviza.shared.domain.interactor.test_details.TestDetailsTestInfoDataFlowInteractor
import de.obviza.shared.domain.interactor.test_details.TestDetailsTestNameSetInteractor
import de.obviza.shared.domain.interactor.test_details.TestDetailsTestResultsListDataFlowInteractor
import de.obviza.shared.domain.interactor.test_details.TestDetailsTestResultsListDataLoaderInteractor
import de.obviza.shared.domain.interactor.test_details.TestDetailsValidateTestNameGetInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.test_details.TestDetailsViewModel

import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * Only the bundle's imprint is passed up to AssociatedModuleDefinition, which ties this module to
 * that value; the rest of the bundle is not kept.
 */
class TestDetailsModule(
    bundle: DataBundle
) : AssociatedModuleDefinition(bundle.imprint) {

    /**
     * Each entry pairs a module class with a lambda that creates it, so TestCommonModule is built
     * only when the lambda is called.
     */
    override fun dependsOn() = listOf(
        TestCommonModule::class to { TestCommonModule() }
    )

    /**
     * factoryOf gives a fresh instance on every resolution, whereas singleOf keeps one
     * TestDetailsDataStoreImpl, registered via bind against the TestDetailsDataStore interface
     * type.
     */
    override fun get() = buildModule(
        mappers = {
            factoryOf(::TestDetailsTestResultModelMapper)
        },
        dataStores = {
            singleOf(::TestDetailsDataStoreImpl).bind(TestDetailsDataStore::class)
        },
        interactors = {
            factoryOf(::TestDetailsDeleteTestSetInteractor)
            factoryOf(::TestDetailsTestNameSetInteractor)
            factoryOf(::TestDetailsTestResultsListDataFlowInteractor)
            factoryOf(::TestDetailsSubjectCompactInfoFlowInteractor)
            factoryOf(::TestDetailsTestResultsListDataLoaderInteractor)
            factoryOf(::TestDetailsTestInfoDataFlowInteractor)
            factoryOf(::TestDetailsStartTestDataBundleGetInteractor)
            factoryOf(::TestDetailsValidateTestNameGetInteractor)
        },
        viewModels = {
            factoryOf(::TestDetailsViewModel)
        }
    )
}
