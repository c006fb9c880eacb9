/*
 * Registers a SummaryModule in the scope it is given by passing the shared DiModuleLoader the
 * module's class and a factory that builds the module from the stored DataBundle.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.activation.SummaryModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

class SummaryModuleLoader(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {
    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        // The module is built only if and when load calls this lambda.
        loader.load(scope, SummaryModule::class) { SummaryModule(bundle) }
    }
}
