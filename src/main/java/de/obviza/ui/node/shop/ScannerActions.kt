/*
 * Turns each scanner view-model action into one side effect. The navigation actions call the
 * matching navigator method with the action's bundle, the two back actions pop the scanner, and
 * ShowMessage hands its message to the message manager.
 */
package de.obviza.ui.node.shop

import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.presentation.navigation.delegate.ShopNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.shop.barcodescanner.ShopBarcodeScannerViewContract

internal fun handleScannerAction(
    navigator: ShopNavigatorDelegate,
    message: MessageManager,
    action: ShopBarcodeScannerViewContract.Action
) {
    when (action) {
        is ShopBarcodeScannerViewContract.Action.NavigateToSystemAppInfo -> {
            navigator.navigateToSystemAppInfoFromShopBarcodeScanner(action.bundle)
        }

        is ShopBarcodeScannerViewContract.Action.NavigateToShopBookDetails -> {
            navigator.navigateToShopBookDetailsFromShopBarcodeScanner(action.bundle)
        }

        is ShopBarcodeScannerViewContract.Action.NavigateToShopAddToWishlist -> {
            navigator.navigateToShopAddToWishlistFromShopBarcodeScanner(action.bundle)
        }

        is ShopBarcodeScannerViewContract.Action.NavigateToShopBookSetList -> {
            // The set-list action is routed to the book-series navigation method, so the action
            // name and the navigator method name differ here.
            navigator.navigateToShopBookSeriesFromBarcodeScanner(action.bundle)
        }

        is ShopBarcodeScannerViewContract.Action.NavigateBackWithResult -> {
            // Unlike NavigateBack, this variant sends the action's bundle along with the pop,
            // while NavigateBack pops without any data.
            navigator.popBackFromShopBarcodeScannerWithResult(action.bundle)
        }

        is ShopBarcodeScannerViewContract.Action.NavigateBack -> {
            navigator.popBackFromShopBarcodeScanner()
        }

        is ShopBarcodeScannerViewContract.Action.ShowMessage -> {
            message.send(action.message)
        }
    }
}
