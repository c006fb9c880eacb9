/*
 * Handles navigation away from the profile screen by driving a ModuleLoader: forward moves load
 * the target feature module with its bundle, and going back unloads modules through the loader's
 * DSL. popBackFromProfile walks the loader's module keys in reversed order, unloading entries
 * until the latest ProfileModule key is gone. Modules are keyed by pairs whose first element is
 * the module class. verifyDependencies runs only after all unloads, so checks see the final module
 * set.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.dsl.diModuleLoader
import de.obviza.shared.di.loader.ModuleLoader
import de.obviza.shared.di.module.feature.profile.ProfileModule
import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.common.bundle.OpenPdfDataBundle
import de.obviza.shared.domain.model.common.bundle.SendEmailDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle
import de.obviza.shared.presentation.navigation.delegate.ProfileNavigatorDelegate

internal class ProfileNavigatorDelegateImpl(
    private val moduleLoader: ModuleLoader
): ProfileNavigatorDelegate {

    override fun popBackFromProfile() {
        moduleLoader.diModuleLoader {
            // Both flags are fixed locals, so this call always takes the inclusive branch.
            val inclusively = true
            val ignoreNotFoundError = false
            if (inclusively) {
                // Unloads modules from the top of the stack down to and including the profile module
                internalModuleLoaderAPIScope {
                    // Searching the reversed keys picks the most recent ProfileModule entry when
                    // several exist; when none exists nothing is unloaded and only verification
                    // runs.
                    val found = this@diModuleLoader.modules.keys.reversed()
                        .firstOrNull { it.first == ProfileModule::class }
                    if (found != null) {
                        val key = this@diModuleLoader.modules.keys.reversed()
                            .firstOrNull { it.first == ProfileModule::class }
                        if (!this@diModuleLoader.modules.containsKey(key)) {
                            if (!ignoreNotFoundError) {
                                error("Module ${ProfileModule::class} not found to unload inclusively")
                            }
                        } else {
                            // reversed() builds a new list before any unload, so removing entries
                            // from modules during the loop does not disturb this iterator.
                            val iterator = this@diModuleLoader.modules.keys.reversed().listIterator()
                            // Unload happens before the check, for example with keys A, Profile,
                            // B, C in that order the loop unloads C, then B, then Profile, and
                            // stops once the Profile key has left the map, leaving A loaded; the
                            // hasNext test ends the loop early if the copy runs out first.
                            do {
                                if (!iterator.hasNext()) {
                                    break
                                }
                                unload(iterator.next().first)
                            } while (key in this@diModuleLoader.modules.keys)
                        }
                    }
                    verifyDependencies()
                }
            } else {
                // Unloads modules from the top of the stack down to, but not including, the profile module
                internalModuleLoaderAPIScope {
                    val key = this@diModuleLoader.modules.keys.reversed()
                        .firstOrNull { it.first == ProfileModule::class }
                    // Here the stop is found by the entry's definition, the third element of its
                    // value, being a ProfileModule, so that module and every key before it stay
                    // loaded; entries with no definition are skipped without being unloaded.
                    if (this@diModuleLoader.modules.containsKey(key)) {
                        val iterator = this@diModuleLoader.modules.keys.reversed().listIterator()
                        while (iterator.hasNext()) {
                            val entry = iterator.next()
                            val definition = this@diModuleLoader.modules[entry]?.third
                            if (definition != null) {
                                if (definition is ProfileModule) {
                                    break
                                }
                                unload(entry.first)
                            }
                        }
                    } else if (!ignoreNotFoundError) {
                        error("Module ${ProfileModule::class} not found to unload exclusively")
                    }
                    verifyDependencies()
                }
            }
        }
    }

    override fun navigateToShopBooksSearchFromProfile(bundle: ShopBooksSearchDataBundle) {
        // Forward navigation only loads the target module with the given bundle; the profile
        // module stays loaded.
        moduleLoader.loadShopBooksSearchModule(bundle)
    }

    override fun navigateToPackagesAndPricesFromProfile(bundle: PackagesAndPricesDataBundle) {
        moduleLoader.loadPackagesAndPricesModule(bundle)
    }

    override fun navigateToBasketSummaryFromProfile(bundle: BasketSummaryDataBundle) {
        moduleLoader.loadBasketSummaryModule(bundle)
    }

    override fun navigateToOpenPdfFromProfile(bundle: OpenPdfDataBundle) {
    }

    override fun navigateToSendEmailFromProfile(bundle: SendEmailDataBundle) {
    }

    override fun navigateToShareAppWithChildFromProfile(bundle: DeeplinkShareShortLinkDataBundle) {
    }
}
