/*
 * Implements the packages-and-prices navigation actions by loading or unloading
 * dependency-injection modules through the injected ModuleLoader. Both pop-back actions run the
 * same inclusive unload inside a diModuleLoader block, and forward navigation loads the onboarding
 * AGB module with the given bundle. The private helper walks the loader's module keys from last to
 * first, unloading until the PackagesAndPricesModule entry is removed (inclusive) or reached
 * (exclusive), then calls verifyDependencies.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.dsl.diModuleLoader
import de.obviza.shared.di.loader.ModuleLoader
import de.obviza.shared.di.module.feature.basket.PackagesAndPricesModule
import de.obviza.shared.domain.model.basket.bundle.PurchaseResultDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingAGBDataBundle
import de.obviza.shared.presentation.navigation.delegate.PackagesAndPricesNavigatorDelegate

/**
 * Default implementation of the [PackagesAndPricesNavigatorDelegate]
 */
class PackagesAndPricesNavigatorDelegateImpl(
    private val moduleLoader: ModuleLoader,
) : PackagesAndPricesNavigatorDelegate {
    /**
     * With ignoreNotFoundError false, a missing PackagesAndPricesModule makes the helper throw
     * IllegalStateException.
     */
    override fun popBackFromPackagesAndPrices() {
        moduleLoader.diModuleLoader {
            unloadToPackagesAndPrices(
                inclusively = true,
                ignoreNotFoundError = false
            )
        }
    }

    override fun navigateToOnboardingAGBFromPackagesAndPrices(bundle: OnboardingAGBDataBundle) {
        moduleLoader.loadOnboardingAGBModule(bundle)
    }

    /**
     * Runs the same inclusive unload as popBackFromPackagesAndPrices.
     */
    override fun popBackFromPackagesAndPricesWithResult(bundle: PurchaseResultDataBundle) {
        moduleLoader.diModuleLoader {
            unloadToPackagesAndPrices(
                inclusively = true,
                ignoreNotFoundError = false
            )
        }
    }

    /**
     * Unloads the modules loaded after [PackagesAndPricesModule], newest first; with [inclusively]
     * the [PackagesAndPricesModule] itself is unloaded as well.
     */
    private fun DiModuleLoader.unloadToPackagesAndPrices(
        inclusively: Boolean,
        ignoreNotFoundError: Boolean,
    ) {
        if (inclusively) {
            internalModuleLoaderAPIScope {
                val found = modules.keys.reversed().firstOrNull { it.first == PackagesAndPricesModule::class }
                if (found != null || !ignoreNotFoundError) {
                    // Takes the last key whose first element is the PackagesAndPricesModule class,
                    // or null when none is loaded.
                    val pair = modules.keys.reversed().firstOrNull { it.first == PackagesAndPricesModule::class }
                    // With no matching key this throws unless ignoreNotFoundError is set, and then
                    // nothing is unloaded.
                    if (!modules.containsKey(pair)) {
                        if (!ignoreNotFoundError) {
                            throw IllegalStateException(
                                "Module " + PackagesAndPricesModule::class + " not found to unload inclusively"
                            )
                        }
                    } else {
                        // reversed() builds a separate list, so unloading does not disturb this
                        // iterator. Keys A, PackagesAndPrices, B, C unload C, B, then
                        // PackagesAndPrices, after which the pair is gone and A stays.
                        val iterator = modules.keys.reversed().listIterator()
                        // The do-while unloads one module before the first check.
                        do {
                            if (!iterator.hasNext()) break
                            unload(iterator.next().first)
                        } while (modules.keys.contains(pair))
                    }
                }
                // Runs even when nothing was unloaded.
                verifyDependencies()
            }
        } else {
            internalModuleLoaderAPIScope {
                val pair = modules.keys.reversed().firstOrNull { it.first == PackagesAndPricesModule::class }
                if (modules.containsKey(pair)) {
                    // Same backward walk, but it stops at the PackagesAndPricesModule entry: with
                    // keys A, PackagesAndPrices, B, C only C and B are unloaded.
                    val iterator = modules.keys.reversed().listIterator()
                    while (iterator.hasNext()) {
                        val key = iterator.next()
                        // Entries without a definition are passed over without being unloaded.
                        val definition = modules[key]?.third
                        if (definition != null) {
                            // The stop test checks the definition's type, while the lookup above
                            // matched the key's class.
                            if (definition !is PackagesAndPricesModule) {
                                unload(key.first)
                                continue
                            }
                            break
                        }
                    }
                } else if (!ignoreNotFoundError) {
                    throw IllegalStateException(
                        "Module " + PackagesAndPricesModule::class + " not found to unload exclusively"
                    )
                }
                verifyDependencies()
            }
        }
    }
}
