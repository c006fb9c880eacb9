/*
 * Registers the test center feature's Koin definitions in data, domain and presentation groups,
 * and declares TestCommonModule as a dependency together with a lambda that creates it.
 */
package de.obviza.shared.di.module.feature.test_center

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.test_center.TestCenterDataStoreImpl
import de.obviza.shared.domain.data_store.test_center.TestCenterDataStore
import de.obviza.shared.domain.interactor.test_center.TestCenterDeleteTestSetInteractor
import de.obviza.shared.domain.interactor.test_center.TestCenterNewExercisesCountDataFlowInteractor
import de.obviza.shared.domain.interactor.test_center.TestCenterSubjectCompactInfoFlowInteractor
import de.obviza.shared.domain.interactor.test_center.TestCenterTestNameSetInteractor
import de.obviza.shared.domain.interactor.test_center.TestCenterTestsListDataFlowInteractor
import de.obviza.shared.domain.interactor.test_center.TestCenterTestsListDataLoaderInteractor
import de.obviza.shared.domain.interactor.test_center.TestCenterValidateTestNameGetInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.test_center.TestCenterViewModel
import kotlin.reflect.KClass
import org.koin.core.module.Module

/**
 * Only the bundle's imprint is passed to the base class; the bundle itself isn't stored.
 */
internal class TestCenterModule(
    bundle: DataBundle,
) : AssociatedModuleDefinition(bundle.imprint) {

    /**
     * The lambda is not called here, so creating the dependency is left to whoever reads this
     * list.
     */
    override fun dependsOn(): List<Pair<KClass<out ModuleDefinition>, () -> ModuleDefinition>> = listOf(
        TestCommonModule::class to { TestCommonModule() }
    )

    /**
     * Each get() is resolved by type when the instance is created, so every constructor parameter
     * type needs a definition in some loaded module or resolution fails at runtime. The data store
     * is a single bound to TestCenterDataStore, so consumers asking for that interface share one
     * instance; interactors and the view model are factories, built anew per request.
     */
    override fun get(): Module = buildModule(dataDsl = {
        single { TestCenterDataStoreImpl(get(), get(), get(), get(), get()) } bind TestCenterDataStore::class
    }, domainDsl = {
        factory { TestCenterDeleteTestSetInteractor(get()) }
        factory { TestCenterTestNameSetInteractor(get()) }
        factory { TestCenterTestsListDataFlowInteractor(get()) }
        factory { TestCenterSubjectCompactInfoFlowInteractor(get()) }
        factory { TestCenterTestsListDataLoaderInteractor(get()) }
        factory { TestCenterNewExercisesCountDataFlowInteractor(get()) }
        factory { TestCenterValidateTestNameGetInteractor(get()) }
    }, presentationDsl = {
        factory { TestCenterViewModel(get(), get(), get(), get(), get(), get(), get(), get()) }
    })
}
