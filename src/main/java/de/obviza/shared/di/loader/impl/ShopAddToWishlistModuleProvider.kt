/*
 * Deferred factory that the matching load block passes to the loader.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.di.module.feature.shop.ShopAddToWishlistModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

internal class ShopAddToWishlistModuleProvider(private val bundle: DataBundle) : () -> ModuleDefinition {

    override fun invoke(): ModuleDefinition {
        // Every call returns a newly built module from the same stored bundle.
        return ShopAddToWishlistModule(bundle)
    }
}
