/*
 * Registers the reports main screen's dependencies with Koin: the phase-info mapper and factory as
 * new instances per request, the main data store as one shared instance exposed through its
 * interface, and the view model as a factory. dependsOn pairs six sibling reports modules with
 * constructor lambdas, five of which receive the same bundle.
 */
package de.obviza.shared.di.module.feature.reports

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.reports.ReportsMainDataStoreImpl
import de.obviza.shared.data.factory.ReportsPhaseInfoFactory
import de.obviza.shared.data.mapper.reports.ReportsPhaseInfoModelMapper
import de.obviza.shared.domain.data_store.reports.ReportsMainDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.reports.main.ReportsMainViewModel
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import kotlin.reflect.KClass

/**
 * The bundle feeds the dependent modules, and its imprint goes to the base class constructor.
 */
class ReportsMainModule(
    private val bundle: DataBundle,
) : AssociatedModuleDefinition(bundle.imprint) {

    /**
     * Each lambda builds its module only when called; ReportsCommonModule alone needs no bundle.
     */
    override fun dependsOn(): List<Pair<KClass<out ModuleDefinition>, () -> ModuleDefinition>> = listOf(
        ReportsCommonModule::class to { ReportsCommonModule() },
        ReportsPhasesModule::class to { ReportsPhasesModule(bundle) },
        ReportsActivityModule::class to { ReportsActivityModule(bundle) },
        ReportsForecastModule::class to { ReportsForecastModule(bundle) },
        ReportsDifficultCardsModule::class to { ReportsDifficultCardsModule(bundle) },
        ReportsInputControlModule::class to { ReportsInputControlModule(bundle) },
    )

    // Only the third, seventh and eighth module slots are filled; the others are left empty.
    override fun get(): Module = buildModule(
        null,
        null,
        {
            factoryOf(::ReportsPhaseInfoModelMapper)
            factoryOf(::ReportsPhaseInfoFactory)
        },
        null,
        null,
        null,
        {
            // bind lets consumers request ReportsMainDataStore instead of the Impl class.
            singleOf(::ReportsMainDataStoreImpl).bind(ReportsMainDataStore::class)
        },
        {
            // Koin resolves the constructor parameters from its container on each request.
            factoryOf(::ReportsMainViewModel)
        },
    )

}
