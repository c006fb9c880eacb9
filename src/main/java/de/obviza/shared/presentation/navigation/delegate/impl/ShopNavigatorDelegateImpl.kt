/*
 * Turns shop-screen navigation requests into loads and unloads of dependency-injection modules,
 * with each screen tied to a module held by the ModuleLoader. Moving forward calls the matching
 * load method on the ModuleLoader with the screen's bundle. Popping back removes modules from the
 * most recently loaded end down to a target module type. Some transitions out of the barcode
 * scanner do both, unloading the scanner first and then loading the next screen. The private
 * unloadTo helper chooses between the inclusive and exclusive extension functions at the bottom,
 * which walk the loader's module keys in reverse and end by calling verifyDependencies.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.dsl.diModuleLoader
import de.obviza.shared.di.loader.ModuleLoader
import de.obviza.shared.di.module.feature.home.HomeModule
import de.obviza.shared.di.module.feature.shop.ShopAddToWishlistModule
import de.obviza.shared.di.module.feature.shop.ShopBarcodeScannerModule
import de.obviza.shared.di.module.feature.shop.ShopBookDetailsModule
import de.obviza.shared.di.module.feature.shop.ShopBookSeriesModule
import de.obviza.shared.di.module.feature.shop.ShopBooksSearchModule
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingCreateAccountDataBundle
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopAddToWishlistDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBarcodeScannerDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBarcodeScannerResultDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBookDetailsDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBookSeriesDataBundle
import de.obviza.shared.presentation.navigation.delegate.ShopNavigatorDelegate

/**
 * All routing goes through the one injected ModuleLoader, and the class keeps no state of its own.
 */
class ShopNavigatorDelegateImpl(
    private val moduleLoader: ModuleLoader
) : ShopNavigatorDelegate {

    /*~~~ BEGIN SHOP BOOKS SEARCH NAVIGATOR DELEGATE ~~~*/

    override fun navigateToShopBookSeriesFromShopBooksSearch(
        bundle: ShopBookSeriesDataBundle
    ) {
        // The search module stays loaded beneath the series module, so popBackFromShopBookSeries,
        // which unloads only down to and including the series module, uncovers search again.
        moduleLoader.loadShopBookSeriesModule(
            bundle = bundle
        )
    }

    /*~~~ END SHOP BOOKS SEARCH NAVIGATOR DELEGATE ~~~*/

    /*~~~ BEGIN SHOP BOOK SERIES NAVIGATOR DELEGATE ~~~*/

    override fun popBackFromShopBookSeries() {
        // Inclusive unwind: removes the series module and everything loaded after it, such as a
        // details module opened from it.
        unloadTo<ShopBookSeriesModule>(
            inclusively = true,
            ignoreNotFoundError = false
        )
    }

    override fun popBackToHomeFromShopBookSeries() {
        // Exclusive unwind: with keys [Home, Search, Series], Search and Series are unloaded and
        // Home stays. If no HomeModule is loaded, the exclusive path throws because
        // ignoreNotFoundError is false.
        unloadTo<HomeModule>(
            inclusively = false,
            ignoreNotFoundError = false
        )
    }

    override fun navigateToShopBookDetailsFromShopBookSeries(
        bundle: ShopBookDetailsDataBundle
    ) {
        moduleLoader.loadShopBookDetailsModule(
            bundle = bundle
        )
    }

    override fun navigateToOnboardingCreateAccountFromShopBookSeries(
        bundle: OnboardingCreateAccountDataBundle
    ) {
        moduleLoader.loadOnboardingCreateAccountModule(
            bundle = bundle
        )
    }

    override fun navigateToBasketSummaryFromShopBookSeries(
        bundle: BasketSummaryDataBundle
    ) {
        moduleLoader.loadBasketSummaryModule(
            bundle = bundle
        )
    }

    /*~~~ END SHOP BOOK SERIES NAVIGATOR DELEGATE ~~~*/

    /*~~~ BEGIN SHOP BOOK DETAILS NAVIGATOR DELEGATE ~~~*/

    override fun popBackFromShopBookDetails() {
        unloadTo<ShopBookDetailsModule>(
            inclusively = true,
            ignoreNotFoundError = false
        )
    }

    override fun popBackToHomeFromShopBookDetails() {
        // Same exclusive unwind as from the series screen, so the details module and anything
        // above it are removed and home stays loaded.
        unloadTo<HomeModule>(
            inclusively = false,
            ignoreNotFoundError = false
        )
    }

    override fun navigateToOnboardingCreateAccountFromShopBookDetails(
        bundle: OnboardingCreateAccountDataBundle
    ) {
        moduleLoader.loadOnboardingCreateAccountModule(
            bundle = bundle
        )
    }

    override fun navigateToBasketSummaryFromShopBookDetails(
        bundle: BasketSummaryDataBundle
    ) {
        moduleLoader.loadBasketSummaryModule(
            bundle = bundle
        )
    }

    /*~~~ END SHOP BOOK DETAILS NAVIGATOR DELEGATE ~~~*/

    /*~~~ BEGIN SHOP BARCODE SCANNER NAVIGATOR DELEGATE ~~~*/

    override fun popBackFromShopBarcodeScanner() {
        unloadTo<ShopBarcodeScannerModule>(
            inclusively = true,
            ignoreNotFoundError = false
        )
    }

    override fun popBackFromShopBarcodeScannerWithResult(
        bundle: ShopBarcodeScannerResultDataBundle
    ) {
        unloadTo<ShopBarcodeScannerModule>(
            inclusively = true,
            ignoreNotFoundError = false
        )
    }

    override fun navigateToShopBookSeriesFromBarcodeScanner(
        bundle: ShopBookSeriesDataBundle
    ) {
        // The scanner must be unloaded before the series module is loaded. unloadTo walks from the
        // newest module downward, so unloading afterwards would remove the freshly loaded series
        // module first.
        unloadTo<ShopBarcodeScannerModule>(
            inclusively = true,
            ignoreNotFoundError = false
        )

        moduleLoader.loadShopBookSeriesModule(
            bundle = bundle
        )
    }

    override fun navigateToShopBookDetailsFromShopBarcodeScanner(
        bundle: ShopBookDetailsDataBundle
    ) {
        // Same order as the series case, so the details module replaces the scanner instead of
        // sitting above it.
        unloadTo<ShopBarcodeScannerModule>(
            inclusively = true,
            ignoreNotFoundError = false
        )

        moduleLoader.loadShopBookDetailsModule(
            bundle = bundle
        )
    }

    override fun navigateToSystemAppInfoFromShopBarcodeScanner(
        bundle: SystemAppInfoDataBundle
    ) {
    }

    /*~~~ END SHOP BARCODE SCANNER NAVIGATOR DELEGATE ~~~*/

    /*~~~ BEGIN SHOP BOOK SEARCH NAVIGATOR DELEGATE ~~~*/

    override fun popBackFromShopBookSearch() {
        unloadTo<ShopBooksSearchModule>(
            inclusively = true,
            ignoreNotFoundError = false
        )
    }

    override fun navigateToOnboardingCreateAccountFromShopBookSearch(
        bundle: OnboardingCreateAccountDataBundle
    ) {
        moduleLoader.loadOnboardingCreateAccountModule(
            bundle = bundle
        )
    }

    override fun navigateToShopBarcodeScannerFromShopBooksSearch(
        bundle: ShopBarcodeScannerDataBundle
    ) {
        moduleLoader.loadShopBarcodeScannerModule(
            bundle = bundle
        )
    }

    /*~~~ END SHOP BOOK SEARCH NAVIGATOR DELEGATE ~~~*/

    /*~~~ BEGIN SHOP ADD TO WISHLIST DELEGATE ~~~*/

    override fun popBackFromShopAddToWishlist() {
        unloadTo<ShopAddToWishlistModule>(
            inclusively = true,
            ignoreNotFoundError = false
        )
    }

    override fun navigateToShopBarcodeScannerFromShopAddToWishlist(
        bundle: ShopBarcodeScannerDataBundle
    ) {
        // Opening the scanner from the wishlist keeps the wishlist module beneath it.
        // navigateToShopAddToWishlistFromShopBarcodeScanner then unloads the scanner and loads a
        // wishlist module on top.
        moduleLoader.loadShopBarcodeScannerModule(
            bundle = bundle
        )
    }

    override fun navigateToShopAddToWishlistFromShopBarcodeScanner(
        bundle: ShopAddToWishlistDataBundle
    ) {
        // Unload before load, for the same reason as the series and details transitions above.
        unloadTo<ShopBarcodeScannerModule>(
            inclusively = true,
            ignoreNotFoundError = false
        )

        moduleLoader.loadShopAddToWishlistModule(
            bundle = bundle
        )
    }

    override fun navigateToShopAddToWishlistFromShopBookSearch(
        bundle: ShopAddToWishlistDataBundle
    ) {
        moduleLoader.loadShopAddToWishlistModule(
            bundle = bundle
        )
    }

    /*~~~ END SHOP ADD TO WISHLIST DELEGATE ~~~*/

    /**
     * Unloads the loaded modules from the top of the stack down to the module of type [T],
     * including [T] itself when [inclusively] is set.
     */
    private inline fun <reified T : ModuleDefinition> unloadTo(
        inclusively: Boolean = true,
        ignoreNotFoundError: Boolean = false
    ) {
        // The lambda's receiver is a DiModuleLoader, which lets the two extension functions below
        // be called unqualified. Being reified passes T through so they can compare against
        // T::class at runtime.
        moduleLoader.diModuleLoader {
            if (inclusively) {
                unloadToInclusively<T>(ignoreNotFoundError)
            } else {
                unloadToExclusively<T>(ignoreNotFoundError)
            }
        }
    }
}

/**
 * Removes modules from the newest end until the newest module whose key class equals T has itself
 * been unloaded, then verifies dependencies.
 */
private inline fun <reified T : ModuleDefinition> DiModuleLoader.unloadToInclusively(
    ignoreNotFoundError: Boolean
) {
    internalModuleLoaderAPIScope {
        // The target key is matched by exact class on the key's first component, searching from
        // the newest key, so when two modules of the same type are loaded only the newer one is
        // the target. When no key matches, nothing is unloaded and only verifyDependencies runs.
        if (modules.keys.reversed().firstOrNull { it.first == T::class } != null) {
            val key = modules.keys.reversed().firstOrNull { it.first == T::class }
            if (!modules.containsKey(key)) {
                if (!ignoreNotFoundError) {
                    error("Module ${T::class} not found to unload inclusively")
                }
            } else {
                // reversed() builds a separate list, so removing entries from modules inside the
                // loop does not disturb this iterator.
                val iterator = modules.keys.reversed().listIterator()
                // Unload from the top until the target module itself is gone
                while (iterator.hasNext()) {
                    unload(iterator.next().first)
                    // Presence of the target key is checked after each unload, so the loop ends as
                    // soon as the target is gone. With [Home, Search, Series, Details] and T =
                    // Series, it unloads Details, then Series, and stops with Home and Search
                    // still loaded.
                    if (!modules.keys.contains(key)) break
                }
            }
        }
        // Runs whether or not anything was unloaded.
        verifyDependencies()
    }
}

private inline fun <reified T : ModuleDefinition> DiModuleLoader.unloadToExclusively(
    ignoreNotFoundError: Boolean
) {
    internalModuleLoaderAPIScope {
        // A missing module gives a null key, and containsKey(null) is false, so that case falls to
        // the not-found branch.
        val key = modules.keys.reversed().firstOrNull { it.first == T::class }
        if (modules.containsKey(key)) {
            val iterator = modules.keys.reversed().listIterator()
            // Unload from the top until the target module is reached, keeping it loaded
            while (iterator.hasNext()) {
                val current = iterator.next()
                // Keys whose entry is no longer in modules are skipped rather than passed to
                // unload.
                val definition = modules[current]?.third ?: continue
                // This uses is T, unlike the exact-class key lookup above, and stops at the first
                // match from the top without unloading it. With [Home, Search, Details] and T =
                // HomeModule, Details and Search are unloaded and Home stays.
                if (definition is T) break
                unload(current.first)
            }
        } else if (!ignoreNotFoundError) {
            // error throws IllegalStateException, so verifyDependencies is not reached on this
            // path.
            error("Module ${T::class} not found to unload exclusively")
        }
        verifyDependencies()
    }
}
