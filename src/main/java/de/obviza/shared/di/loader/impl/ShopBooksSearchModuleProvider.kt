/*
 * Deferred factory that the matching load block passes to the loader.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.di.module.feature.shop.ShopBooksSearchModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

internal class ShopBooksSearchModuleProvider(
    private val bundle: DataBundle
) : () -> ModuleDefinition {
    /**
     * Each call returns a new module built from the stored bundle.
     */
    override fun invoke(): ModuleDefinition = ShopBooksSearchModule(bundle)
}
