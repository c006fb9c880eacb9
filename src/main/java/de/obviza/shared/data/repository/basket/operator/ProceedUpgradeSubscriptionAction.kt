/*
 * Runs as a suspend action that asks the billing manager to switch the current user from the
 * subscription in onInitSelectedSubscriptionId to selectedSubscriptionId. The user id is read from
 * the operator's settings only when the action is invoked.
 */
package de.obviza.shared.data.repository.basket.operator

import de.obviza.shared.billing.domain.manager.BillingManager

internal class ProceedUpgradeSubscriptionAction(
    private val billingManager: BillingManager,
    private val onInitSelectedSubscriptionId: String,
    private val selectedSubscriptionId: String,
    private val operator: BasketPackagesOperator
) : suspend () -> Unit {
    override suspend fun invoke() {
        billingManager.changeSubscription(
            oldSubscriptionId = onInitSelectedSubscriptionId,
            newSubscriptionId = selectedSubscriptionId,
            userId = operator.appSettingsManager.requireCurrentUserId(),
        )
    }
}
