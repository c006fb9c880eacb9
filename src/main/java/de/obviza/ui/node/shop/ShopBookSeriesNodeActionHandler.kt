/*
 * Routes each one-off action of the book series view model either to the shop navigator or to the
 * message manager. Navigation actions that carry a bundle pass it on unchanged, while the back and
 * home actions take no arguments.
 */
package de.obviza.ui.node.shop

import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.presentation.navigation.delegate.ShopNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.shop.bookseries.ShopBookSeriesViewContract

// Reacts to the one-off actions of the book series view model.
internal fun handleBookSeriesAction(
    action: ShopBookSeriesViewContract.Action,
    navigator: ShopNavigatorDelegate,
    message: MessageManager,
) {
    // One branch runs per action. The back and home branches use no payload, the three navigate-to
    // branches pass action.bundle through, and ShowMessage hands action.message to the message
    // manager.
    when (action) {
        is ShopBookSeriesViewContract.Action.NavigateBack ->
            navigator.popBackFromShopBookSeries()
        is ShopBookSeriesViewContract.Action.NavigateToShopBookDetails ->
            navigator.navigateToShopBookDetailsFromShopBookSeries(action.bundle)
        is ShopBookSeriesViewContract.Action.NavigateToOnboardingCreateAccount ->
            navigator.navigateToOnboardingCreateAccountFromShopBookSeries(action.bundle)
        is ShopBookSeriesViewContract.Action.NavigateToBasketSummary ->
            navigator.navigateToBasketSummaryFromShopBookSeries(action.bundle)
        is ShopBookSeriesViewContract.Action.NavigateToHome ->
            navigator.popBackToHomeFromShopBookSeries()
        is ShopBookSeriesViewContract.Action.ShowMessage ->
            message.send(action.message)
    }
}
