/*
 * Builds the dependency module for the teltetec pen training feature, keyed by the bundle's
 * imprint. It declares TeltetecCommonModule as a prerequisite, then in get() registers a data
 * store layer and a view model layer through single.
 */
package de.obviza.shared.di.module.feature.teltetec

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.teltetec.TeltetecPenTrainingDataStoreImpl
import de.obviza.shared.domain.data_store.teltetec.TeltetecPenTrainingDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.teltetec.training.TeltetecPenTrainingViewModel
import kotlin.reflect.KClass

/**
 * Module defining all needed dependencies for the teltetec pen training routines
 *
 */
class TeltetecPenTrainingModule(bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {

    /**
     * Declares TeltetecCommonModule as a dependency of this module, together with a lambda that
     * creates it.
     */
    override fun dependsOn(): List<Pair<KClass<out ModuleDefinition>, () -> ModuleDefinition>> =
        listOf(TeltetecCommonModule::class to { TeltetecCommonModule() })

    /**
     * Every get() inside these blocks resolves its argument from the graph, so each requested type
     * must already be registered when the entry is created.
     */
    override fun get() = buildModule(
        dataStore = {
            single {
                // The binding exposes this implementation under the TeltetecPenTrainingDataStore
                // interface, so callers depend only on the interface.
                TeltetecPenTrainingDataStoreImpl(
                    teltetecPenOperator = get(),
                    crashlyticsManager = get(),
                    teltetecPenDataManager = get(),
                    teltetecPenFactory = get(),
                    dateTimeManager = get(),
                    appSettingsManager = get(),
                    dispatcherProvider = get()
                )
            } bind TeltetecPenTrainingDataStore::class
        },
        viewModel = {
            single {
                // Both positional arguments are resolved by their parameter types, so changing
                // those types needs matching registrations.
                TeltetecPenTrainingViewModel(get(), get())
            }
        }
    )
}
