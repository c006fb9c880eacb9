/*
 * Asks the billing manager to switch from the subscription held at init to the selected one, for
 * the current user.
 */
package de.obviza.shared.data.repository.basket.operator

import de.obviza.shared.billing.domain.manager.BillingManager

suspend fun proceedChangeSubscription(
    billingManager: BillingManager,
    onInitSubscriptionId: String,
    selectedSubscriptionId: String,
    operator: BasketPackagesOperator,
) {
    billingManager.changeSubscription(
        onInitSubscriptionId,
        selectedSubscriptionId,
        operator.appSettingsManager.requireCurrentUserId(),
    )
}
