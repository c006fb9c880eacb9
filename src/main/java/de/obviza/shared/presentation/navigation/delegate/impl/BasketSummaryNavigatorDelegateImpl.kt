/*
 * Navigates away from the basket summary by loading or unloading dependency-injection modules
 * through a ModuleLoader. Each pop action runs inside diModuleLoader and calls unloadTo, which
 * either removes BasketSummaryModule along with everything newer, or removes everything newer than
 * HomeModule and keeps it. Both walks scan modules from most recent to oldest and end with
 * verifyDependencies. Forward navigation hands the bundle to loadOnboardingAGBModule.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.dsl.diModuleLoader
import de.obviza.shared.di.loader.ModuleLoader
import de.obviza.shared.di.module.feature.basket.BasketSummaryModule
import de.obviza.shared.di.module.feature.home.HomeModule
import de.obviza.shared.domain.model.basket.bundle.PurchaseResultDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingAGBDataBundle
import de.obviza.shared.presentation.navigation.delegate.BasketSummaryNavigatorDelegate

class BasketSummaryNavigatorDelegateImpl(private val moduleLoader: ModuleLoader) :
    BasketSummaryNavigatorDelegate {

    override fun popBackFromBasketSummary() {
        moduleLoader.diModuleLoader {
            unloadTo<BasketSummaryModule>(inclusively = true, ignoreNotFoundError = false)
        }
    }

    override fun popBackFromBasketSummaryWithResult(bundle: PurchaseResultDataBundle) {
        moduleLoader.diModuleLoader {
            unloadTo<BasketSummaryModule>(inclusively = true, ignoreNotFoundError = false)
        }
    }

    override fun navigateToOnboardingAGBFromBasketSummary(bundle: OnboardingAGBDataBundle) {
        moduleLoader.loadOnboardingAGBModule(bundle)
    }

    override fun popBackToHomeFromBasketSummaryWithNoResult() {
        moduleLoader.diModuleLoader {
            unloadTo<HomeModule>(inclusively = false, ignoreNotFoundError = false)
        }
    }

}

// Unloads loaded modules down to the most recent module of type T, either including or keeping it.
private inline fun <reified T : Any> DiModuleLoader.unloadTo(
    inclusively: Boolean,
    ignoreNotFoundError: Boolean,
) {
    if (inclusively) {
        unloadToInclusively<T>(ignoreNotFoundError)
    } else {
        unloadToExclusively<T>(ignoreNotFoundError)
    }
}

// Unloads modules from the most recent one until the module of type T itself has been unloaded.
private inline fun <reified T : Any> DiModuleLoader.unloadToInclusively(ignoreNotFoundError: Boolean) {
    internalModuleLoaderAPIScope {
        // Keys are matched on their first component against T::class, picking the most recent
        // match; if none matches, nothing is unloaded and no error is raised, whatever
        // ignoreNotFoundError says.
        if (modules.keys.reversed().firstOrNull { it.first == T::class } != null) {
            val pair = modules.keys.reversed().firstOrNull { it.first == T::class }
            if (!modules.containsKey(pair)) {
                if (!ignoreNotFoundError) {
                    error("Module ${T::class} not found to unload inclusively")
                }
            } else {
                // reversed() builds a separate list, so unloading entries from modules does not
                // disturb this iterator.
                val iterator = modules.keys.reversed().listIterator()
                // With keys [Home, Basket, X] and T = BasketSummaryModule, this unloads X, then
                // Basket, and stops once the Basket key is gone.
                do {
                    if (!iterator.hasNext()) {
                        break
                    }
                    unload(iterator.next().first)
                } while (modules.keys.contains(pair))
            }
        }
        // Runs whether or not anything was unloaded.
        verifyDependencies()
    }
}

// Unloads modules from the most recent one until a module of type T is reached, which stays loaded.
private inline fun <reified T : Any> DiModuleLoader.unloadToExclusively(ignoreNotFoundError: Boolean) {
    internalModuleLoaderAPIScope {
        // If no key matches, pair is null, containsKey returns false, and the error branch is
        // taken.
        val pair = modules.keys.reversed().firstOrNull { it.first == T::class }
        if (modules.containsKey(pair)) {
            val iterator = modules.keys.reversed().listIterator()
            while (iterator.hasNext()) {
                val key = iterator.next()
                // Entries whose third component is null are passed over and left loaded.
                val definition = modules[key]?.third
                if (definition != null) {
                    // The stop test checks the type of the stored definition rather than the key's
                    // class; with [Home, Basket, AGB] and T = HomeModule, AGB and Basket are
                    // unloaded and Home stays.
                    if (definition is T) {
                        break
                    }
                    unload(key.first)
                }
            }
        } else if (!ignoreNotFoundError) {
            error("Module ${T::class} not found to unload exclusively")
        }
        verifyDependencies()
    }
}
