/*
 * Pops modules off the end of loader.modules down to and including the newest
 * ShopBookDetailsModule entry, then verifies the remaining dependencies. If no key names that
 * class, no module is unloaded.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.shop.ShopBookDetailsModule

/**
 * Unload modules up to [ShopBookDetailsModule] including module to be unloaded
 */
internal class ShopNavigatorDelegateImplPopBackFromShopBookDetailsUnloadToInclusively(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {

        loader.modules.keys.reversed()
            .firstOrNull { it.first == ShopBookDetailsModule::class }.also { identifier ->

                if (identifier != null) {


                    if (loader.modules.containsKey(identifier)) {


                        // unload from the most recent module until the target itself is gone
                        for (innerIdentifier in loader.modules.keys.reversed()) {
                            // Each pass unloads by class only, and because the loop runs over a
                            // reversed copy, entries removed here do not break the iteration.
                            loader.unload(scope, innerIdentifier.first)

                            // Ends once the target key is absent: keys [A, BookDetails, B] lose B,
                            // then BookDetails, leaving A.
                            if (identifier !in loader.modules.keys) break
                        }
                    } else {
                        if (!ignoreNotFoundError) {
                            error("Module ${ShopBookDetailsModule::class} not found to unload inclusively")
                        }
                    }
                }
            }

        // Runs on every path that does not throw.
        loader.verifyDependencies(scope)
    }
}
