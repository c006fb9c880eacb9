/*
 * Runs a suspending block while a DataTransferModule, built on its own new DataBundle, is loaded,
 * and unloads it afterwards, even when the block throws.
 */
package de.obviza.shared.di.module.feature.transfer.dsl

import de.obviza.shared.core.di.provider.SharedModuleLoader
import de.obviza.shared.core.di.provider.dsl.loadModule
import de.obviza.shared.core.di.provider.dsl.unloadTo
import de.obviza.shared.di.module.feature.transfer.DataTransferModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

internal class DataTransferScopeExecutor: SharedModuleLoader {
    suspend fun exec(function: suspend () -> Unit) {
        try {
            loadModule<DataTransferModule> {
                // Each exec call builds a new bundle, so no bundle is shared between calls.
                DataTransferModule(DataBundle())
            }

            function.invoke()
        }finally {
            // Drop the transfer module and everything loaded after it, also when the block fails
            unloadTo<DataTransferModule>(inclusively = true, ignoreNotFoundError = false)
        }
    }
}
