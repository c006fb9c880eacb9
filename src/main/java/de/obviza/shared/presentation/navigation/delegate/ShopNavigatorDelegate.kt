/*
 * Defines the moves between shop screens: books search, barcode scanner, add to wishlist, book
 * series and book details. It also defines exits to create account, basket summary and system app
 * info. Several targets are reached from two or three shop screens through one shared bundle type,
 * so a target receives the same bundle type whichever screen opens it.
 */
package de.obviza.shared.presentation.navigation.delegate

import de.obviza.shared.domain.model.onboarding.bundle.OnboardingCreateAccountDataBundle
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopAddToWishlistDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBarcodeScannerDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBarcodeScannerResultDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBookDetailsDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBookSeriesDataBundle

interface ShopNavigatorDelegate {

    // Shop to other screens
    fun navigateToShopBookSeriesFromBarcodeScanner(bundle: ShopBookSeriesDataBundle)
    fun navigateToShopBookSeriesFromShopBooksSearch(bundle: ShopBookSeriesDataBundle)
    fun navigateToSystemAppInfoFromShopBarcodeScanner(bundle: SystemAppInfoDataBundle)
    /**
     * The three create account entries all pass OnboardingCreateAccountDataBundle. Onward moves
     * from create account are declared in OnboardingNavigatorDelegate.
     */
    fun navigateToOnboardingCreateAccountFromShopBookSearch(bundle: OnboardingCreateAccountDataBundle)
    fun navigateToOnboardingCreateAccountFromShopBookSeries(bundle: OnboardingCreateAccountDataBundle)
    fun navigateToOnboardingCreateAccountFromShopBookDetails(bundle: OnboardingCreateAccountDataBundle)
    fun navigateToShopAddToWishlistFromShopBookSearch(bundle: ShopAddToWishlistDataBundle)
    fun navigateToShopAddToWishlistFromShopBarcodeScanner(bundle: ShopAddToWishlistDataBundle)
    /**
     * Barcode scanner and add to wishlist can each open the other, which forms a cycle between
     * those two screens.
     */
    fun navigateToShopBarcodeScannerFromShopBooksSearch(bundle: ShopBarcodeScannerDataBundle)
    fun navigateToShopBarcodeScannerFromShopAddToWishlist(bundle: ShopBarcodeScannerDataBundle)
    fun navigateToShopBookDetailsFromShopBarcodeScanner(bundle: ShopBookDetailsDataBundle)
    fun navigateToShopBookDetailsFromShopBookSeries(bundle: ShopBookDetailsDataBundle)
    fun navigateToBasketSummaryFromShopBookSeries(bundle: BasketSummaryDataBundle)
    fun navigateToBasketSummaryFromShopBookDetails(bundle: BasketSummaryDataBundle)

    // PopBack from Shop
    fun popBackFromShopAddToWishlist()
    fun popBackFromShopBookSearch()
    fun popBackFromShopBarcodeScanner()
    fun popBackFromShopBookSeries()
    fun popBackFromShopBookDetails()
    /**
     * This is the only shop exit that carries data back, a ShopBarcodeScannerResultDataBundle.
     * popBackFromShopBarcodeScanner above closes the scanner without one.
     */
    fun popBackFromShopBarcodeScannerWithResult(bundle: ShopBarcodeScannerResultDataBundle)
    /**
     * Book series and book details each have a pop straight to home in addition to their plain
     * popBack.
     */
    fun popBackToHomeFromShopBookSeries()
    fun popBackToHomeFromShopBookDetails()

}
