/*
 * Turns one-off view-model actions into side effects: navigation through the shop navigator and
 * user messages through the message manager. Both navigation branches clear focus before moving.
 */
package de.obviza.ui.node.shop

import androidx.compose.ui.focus.FocusManager

import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.presentation.navigation.delegate.ShopNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.shop.addtowishlist.ShopAddToWishlistViewContract

internal fun handleAction(
    action: ShopAddToWishlistViewContract.Action,
    focusManager: FocusManager,
    navigator: ShopNavigatorDelegate,
    message: MessageManager,
) {
    when (action) {
        is ShopAddToWishlistViewContract.Action.NavigateBack -> {
            // Focus is cleared before leaving so a focused input does not keep focus across the
            // screen change.
            focusManager.clearFocus()
            navigator.popBackFromShopAddToWishlist()
        }
        is ShopAddToWishlistViewContract.Action.NavigateToBarcodeScanner -> {
            focusManager.clearFocus()
            // The action's bundle is passed on to the scanner screen as it is.
            navigator.navigateToShopBarcodeScannerFromShopAddToWishlist(action.bundle)
        }
        is ShopAddToWishlistViewContract.Action.ShowMessage -> {
            message.send(action.message)
        }
    }
}
