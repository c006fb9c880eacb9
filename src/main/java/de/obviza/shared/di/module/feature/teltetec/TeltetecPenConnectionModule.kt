/*
 * Wires the pen connection screen. A PenConnectionStateMapper and a data store are registered; the
 * store combines the pen operator, crashlyticsManager, the mapper, the user settings manager and
 * the dispatcher provider. A view model is built on top of that store. The operator comes from
 * TeltetecCommonModule, declared in dependsOn, while the other managers are resolved by get() from
 * registrations outside this module. Unlike the splash view model, this view model is registered
 * with single rather than factory.
 */
package de.obviza.shared.di.module.feature.teltetec

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.teltetec.TeltetecPenConnectionDataStoreImpl
import de.obviza.shared.data.mapper.teltetec.PenConnectionStateMapper
import de.obviza.shared.domain.data_store.teltetec.TeltetecPenConnectionDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.teltetec.connection.TeltetecPenConnectionViewModel
import kotlin.reflect.KClass

/**
 * As in the splash module, the bundle only supplies the imprint passed to the base definition.
 */
class TeltetecPenConnectionModule(
    bundle: DataBundle
) : AssociatedModuleDefinition(imprint = bundle.imprint) {

    /**
     * Supplies the TeltetecPenOperator that the data store below requests; without this entry that
     * get() has nothing to resolve.
     */
    override fun dependsOn(): List<Pair<KClass<out ModuleDefinition>, () -> ModuleDefinition>> = listOf(
        TeltetecCommonModule::class to { TeltetecCommonModule() }
    )

    override fun get() = buildModule {
        // The mapper has no dependencies of its own; this entry is what the data store's
        // penConnectionStateMapper get() resolves.
        factory {
            PenConnectionStateMapper()
        }

        // The bind exposes this implementation as TeltetecPenConnectionDataStore, the type the view
        // model asks for.
        single {
            TeltetecPenConnectionDataStoreImpl(
                teltetecPenOperator = get(),
                crashlyticsManager = get(),
                penConnectionStateMapper = get(),
                userSettingsManager = get(),
                dispatcherProvider = get()
            )
        } bind TeltetecPenConnectionDataStore::class

        single {
            TeltetecPenConnectionViewModel(
                teltetecPenConnectionDataStore = get(),
                dispatcherProvider = get()
            )
        }
    }

}
