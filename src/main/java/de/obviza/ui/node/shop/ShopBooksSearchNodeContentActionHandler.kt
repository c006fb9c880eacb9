/*
 * Turns one view-contract action into its side effect. The navigation actions pass their bundle to
 * the matching navigator method, OpenFilterPanel only hides the keyboard, ResetScrollToTop moves
 * the list to its first item, and ShowMessage hands the message to the message manager. The
 * function is suspend, so it must be called from a coroutine.
 */
package de.obviza.ui.node.shop

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.platform.SoftwareKeyboardController
import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.presentation.navigation.delegate.ShopNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.shop.bookssearch.ShopBooksSearchViewContract

internal suspend fun ShopBooksSearchNodeContentActionHandler(
    action: ShopBooksSearchViewContract.Action,
    navigator: ShopNavigatorDelegate,
    keyboardController: SoftwareKeyboardController?,
    listState: LazyListState,
    message: MessageManager
) {
    when (action) {
        is ShopBooksSearchViewContract.Action.NavigateBack -> navigator.popBackFromShopBookSearch()
        is ShopBooksSearchViewContract.Action.NavigateToBookList -> {
            navigator.navigateToShopBookSeriesFromShopBooksSearch(action.bundle)
        }
        is ShopBooksSearchViewContract.Action.NavigateToBarcodeScanner -> {
            navigator.navigateToShopBarcodeScannerFromShopBooksSearch(action.bundle)
        }
        is ShopBooksSearchViewContract.Action.NavigateToAddToWishList -> {
            navigator.navigateToShopAddToWishlistFromShopBookSearch(action.bundle)
        }
        is ShopBooksSearchViewContract.Action.OpenFilterPanel -> {
            // KeyboardController is nullable, so with no controller this action does nothing here.
            keyboardController?.hide()
        }
        is ShopBooksSearchViewContract.Action.NavigateToProceedRegistration -> {
            navigator.navigateToOnboardingCreateAccountFromShopBookSearch(action.bundle)
        }
        is ShopBooksSearchViewContract.Action.ResetScrollToTop -> {
            // ScrollToItem is a suspending LazyListState call that jumps to index 0 without
            // animation; the handler resumes only after the jump.
            listState.scrollToItem(0)
        }

        is ShopBooksSearchViewContract.Action.ShowMessage -> {
            message.send(action.message)
        }
    }
}
