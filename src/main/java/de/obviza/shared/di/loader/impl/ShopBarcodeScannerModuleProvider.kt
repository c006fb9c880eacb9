/*
 * Deferred factory that the matching load block gives to the loader.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.di.module.feature.shop.ShopBarcodeScannerModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

internal class ShopBarcodeScannerModuleProvider(private val bundle: DataBundle) :
    () -> ModuleDefinition {

    override fun invoke(): ModuleDefinition {
        // Each call builds a new module from the stored bundle.
        return ShopBarcodeScannerModule(bundle)
    }
}
