package de.obviza.shared.di.module.feature.settings

import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import de.obviza.shared.core.di.dsl.*
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.settings.TeltetecSettingsDataStoreImpl
import de.obviza.shared.di.module.feature.teltetec.TeltetecCommonModule
import de.obviza.shared.domain.data_store.settings.TeltetecSettingsDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.settings.teltetec.TeltetecSettingsViewModel

/**
 * Dependency Injection Module for Teltetec settings feature
 */
class TeltetecSettingsModule(
    bundle: DataBundle
) : AssociatedModuleDefinition(bundle.imprint) {
    /**
     * TeltetecCommonModule is keyed by its class and paired with a lambda, so it is only built when
     * that lambda runs. It is constructed without the bundle.
     */
    override fun dependsOn() = listOf(
        TeltetecCommonModule::class to { TeltetecCommonModule() },
    )

    /**
     * Only the data and views arguments are given; domain is left out.
     */
    override fun get() = buildModule(
        data = {
            singleOf(::TeltetecSettingsDataStoreImpl).bind(TeltetecSettingsDataStore::class)
        },
        views = {
            factoryOf(::TeltetecSettingsViewModel)
        },
    )
}
