/*
 * Carries out navigation among the shop screens (book search, book series, book details, wishlist
 * and barcode scanner) and from them to account creation, basket summary, system app info and
 * home. Every method first forwards the call unchanged to the injected ShopNavigatorDelegate, then
 * acts on the QCoordinator, or on IntentProvider for system app info. Forward moves use route,
 * except those leaving the barcode scanner, which use replaceLast; pops name the bundle class of
 * the screen being left. A scanner result or home tab reset is written to the coordinator before
 * the pop that follows it.
 */
package de.obviza.ui.navigation.impl

import de.obviza.shared.domain.model.onboarding.bundle.OnboardingCreateAccountDataBundle
import de.obviza.shared.domain.model.home.bundle.HomeDataBundle
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopAddToWishlistDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBarcodeScannerDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBarcodeScannerResultDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBookDetailsDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBookSeriesDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle
import de.obviza.shared.domain.util.IntentProvider
import de.obviza.shared.presentation.navigation.delegate.ShopNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.extension.setHomeResetTabToDefault
import de.obviza.ui.navigation.extension.popBack
import de.obviza.ui.navigation.extension.popTo
import de.obviza.ui.navigation.extension.setShopBarcodeScannerResult

public class ShopNodeNavigatorImpl(
    private val coordinator: QCoordinator,
    private val `delegate`: ShopNavigatorDelegate,
    private val intentProvider: IntentProvider
) : ShopNavigatorDelegate {
  override fun popBackFromShopBookSearch() {
    `delegate`.popBackFromShopBookSearch()
    coordinator.popBack(ShopBooksSearchDataBundle::class)
  }

  override fun navigateToOnboardingCreateAccountFromShopBookSearch(bundle: OnboardingCreateAccountDataBundle) {
    `delegate`.navigateToOnboardingCreateAccountFromShopBookSearch(bundle)
    // The three account-creation entries, from search, series and details, perform the same route
    // and differ only in which delegate method is told about the move.
    coordinator.`route`(bundle)
  }

  override fun navigateToOnboardingCreateAccountFromShopBookSeries(bundle: OnboardingCreateAccountDataBundle) {
    `delegate`.navigateToOnboardingCreateAccountFromShopBookSeries(bundle)
    coordinator.`route`(bundle)
  }

  override fun navigateToOnboardingCreateAccountFromShopBookDetails(bundle: OnboardingCreateAccountDataBundle) {
    `delegate`.navigateToOnboardingCreateAccountFromShopBookDetails(bundle)
    coordinator.`route`(bundle)
  }

  override fun navigateToShopBookSeriesFromShopBooksSearch(bundle: ShopBookSeriesDataBundle) {
    `delegate`.navigateToShopBookSeriesFromShopBooksSearch(bundle)
    coordinator.`route`(bundle)
  }

  override fun popBackFromShopBookSeries() {
    `delegate`.popBackFromShopBookSeries()
    coordinator.popBack(ShopBookSeriesDataBundle::class)
  }

  override fun navigateToShopBookDetailsFromShopBookSeries(bundle: ShopBookDetailsDataBundle) {
    `delegate`.navigateToShopBookDetailsFromShopBookSeries(bundle)
    coordinator.`route`(bundle)
  }

  override fun popBackFromShopBookDetails() {
    `delegate`.popBackFromShopBookDetails()
    coordinator.popBack(ShopBookDetailsDataBundle::class)
  }

  override fun navigateToShopAddToWishlistFromShopBookSearch(bundle: ShopAddToWishlistDataBundle) {
    `delegate`.navigateToShopAddToWishlistFromShopBookSearch(bundle)
    coordinator.`route`(bundle)
  }

  override fun popBackFromShopAddToWishlist() {
    `delegate`.popBackFromShopAddToWishlist()
    coordinator.popBack(ShopAddToWishlistDataBundle::class)
  }

  override fun navigateToShopBarcodeScannerFromShopAddToWishlist(bundle: ShopBarcodeScannerDataBundle) {
    `delegate`.navigateToShopBarcodeScannerFromShopAddToWishlist(bundle)
    coordinator.`route`(bundle)
  }

  override fun navigateToShopBarcodeScannerFromShopBooksSearch(bundle: ShopBarcodeScannerDataBundle) {
    `delegate`.navigateToShopBarcodeScannerFromShopBooksSearch(bundle)
    coordinator.`route`(bundle)
  }

  override fun navigateToSystemAppInfoFromShopBarcodeScanner(bundle: SystemAppInfoDataBundle) {
    `delegate`.navigateToSystemAppInfoFromShopBarcodeScanner(bundle)
    // System app info is opened as an intent; the coordinator stack is not changed, so the scanner
    // entry stays where it was.
    intentProvider.openSystemAppInfo(bundle)
  }

  override fun popBackFromShopBarcodeScanner() {
    `delegate`.popBackFromShopBarcodeScanner()
    coordinator.popBack(ShopBarcodeScannerDataBundle::class)
  }

  override fun popBackFromShopBarcodeScannerWithResult(bundle: ShopBarcodeScannerResultDataBundle) {
    `delegate`.popBackFromShopBarcodeScannerWithResult(bundle)
    // Storing the result before popping means it is already on the coordinator when the screen
    // below the scanner is on top again; the plain popBackFromShopBarcodeScanner pops the same
    // bundle class without storing anything.
    coordinator.setShopBarcodeScannerResult(bundle)
    coordinator.popBack(ShopBarcodeScannerDataBundle::class)
  }

  override fun navigateToShopBookSeriesFromBarcodeScanner(bundle: ShopBookSeriesDataBundle) {
    `delegate`.navigateToShopBookSeriesFromBarcodeScanner(bundle)
    // Series, details and wishlist are reached from the scanner with replaceLast, whereas from
    // search or series the same screens are reached with route.
    coordinator.replaceLast(bundle)
  }

  override fun navigateToShopBookDetailsFromShopBarcodeScanner(bundle: ShopBookDetailsDataBundle) {
    `delegate`.navigateToShopBookDetailsFromShopBarcodeScanner(bundle)
    coordinator.replaceLast(bundle)
  }

  override fun navigateToShopAddToWishlistFromShopBarcodeScanner(bundle: ShopAddToWishlistDataBundle) {
    `delegate`.navigateToShopAddToWishlistFromShopBarcodeScanner(bundle)
    coordinator.replaceLast(bundle)
  }

  override fun navigateToBasketSummaryFromShopBookSeries(bundle: BasketSummaryDataBundle) {
    `delegate`.navigateToBasketSummaryFromShopBookSeries(bundle)
    // Both basket summary entries use route; leaving basket summary is handled by
    // BasketSummaryNodeNavigatorImpl through RootNodeNavigatorImpl, not by this class.
    coordinator.`route`(bundle)
  }

  override fun navigateToBasketSummaryFromShopBookDetails(bundle: BasketSummaryDataBundle) {
    `delegate`.navigateToBasketSummaryFromShopBookDetails(bundle)
    coordinator.`route`(bundle)
  }

  override fun popBackToHomeFromShopBookSeries() {
    `delegate`.popBackToHomeFromShopBookSeries()
    // The home tab reset is requested before popping to HomeDataBundle; ReportsNodeNavigatorImpl
    // pops to home with the same popTo arguments but without this reset.
    coordinator.setHomeResetTabToDefault()
    coordinator.popTo(HomeDataBundle::class, false)
  }

  override fun popBackToHomeFromShopBookDetails() {
    `delegate`.popBackToHomeFromShopBookDetails()
    // The same two steps in the same order as popBackToHomeFromShopBookSeries, so home is reached
    // from either screen with the same reset request.
    coordinator.setHomeResetTabToDefault()
    coordinator.popTo(HomeDataBundle::class, false)
  }
}
