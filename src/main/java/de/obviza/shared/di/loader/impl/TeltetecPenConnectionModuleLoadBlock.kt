package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.teltetec.TeltetecPenConnectionModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

internal class TeltetecPenConnectionModuleLoadBlock(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        // TeltetecPenConnectionModule is not built here; the provider creates it only if the loader
        // invokes that factory.
        loader.load(
            scope,
            TeltetecPenConnectionModule::class,
            TeltetecPenConnectionModuleProvider(bundle)
        )
    }
}
