/*
 * Starts a subscription purchase for the package selected in the current state, passing that
 * package's discount offer and the current user id.
 */
package de.obviza.shared.data.repository.basket.operator

import de.obviza.shared.billing.domain.manager.BillingManager
import de.obviza.shared.domain.model.basket.PackagesAndPricesModel

import kotlinx.coroutines.flow.MutableStateFlow

suspend fun proceedBuySubscription(
    dataFlow: MutableStateFlow<PackagesAndPricesModel?>,
    billingManager: BillingManager,
    operator: BasketPackagesOperator,
) {
    // Does nothing when no state is loaded or when no package matches the selected id.
    val state = dataFlow.value ?: return

    val selectedPackage = state.packages.firstOrNull {
        it.subscriptionId == state.selectedSubscriptionId
    } ?: return

    val selectedId = selectedPackage.subscriptionId
    val discount = operator.sharedPackagesDiscountProvider.getDiscountOffer(selectedPackage)
    val userId = operator.appSettingsManager.requireCurrentUserId()

    billingManager.purchaseSubscription(
        selectedId,
        discount,
        userId,
    )
}
