/*
 * Routes each action from the book details view contract to its effect. The four navigation
 * actions go to the shop navigator delegate, and the message action goes to the message manager.
 * Nothing else happens here, so each call suspends only as long as the delegate or manager call it
 * makes.
 */
package de.obviza.ui.node.shop

import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.presentation.navigation.delegate.ShopNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.shop.bookdetails.ShopBookDetailsViewContract
import kotlinx.coroutines.CoroutineScope

internal class ShopBookDetailsNodeContentActionHandler(
    private val navigator: ShopNavigatorDelegate,
    private val message: MessageManager
) {
    suspend operator fun invoke(
        scope: CoroutineScope,
        action: ShopBookDetailsViewContract.Action
    ) {
        // Only the create-account and basket-summary actions forward the action's bundle; the back
        // and home actions call their delegate methods with no arguments.
        when (action) {
            is ShopBookDetailsViewContract.Action.NavigateBack -> {
                navigator.popBackFromShopBookDetails()
            }
            is ShopBookDetailsViewContract.Action.NavigateToOnboardingCreateAccount -> {
                navigator.navigateToOnboardingCreateAccountFromShopBookDetails(action.bundle)
            }
            is ShopBookDetailsViewContract.Action.NavigateToBasketSummary -> {
                navigator.navigateToBasketSummaryFromShopBookDetails(action.bundle)
            }
            is ShopBookDetailsViewContract.Action.NavigateToHome -> {
                navigator.popBackToHomeFromShopBookDetails()
            }
            is ShopBookDetailsViewContract.Action.ShowMessage -> {
                message.send(action.message)
            }
        }
    }
}
