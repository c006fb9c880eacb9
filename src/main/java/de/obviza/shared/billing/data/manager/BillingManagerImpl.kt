/*
 * Implements the billing contract by forwarding every call unchanged to a SharedBillingProvider,
 * adding no caching, validation or state of its own. Purchase updates come back as a flow, while
 * lookups, purchases, restore and release are suspend calls. Because each method is a direct
 * pass-through, results, exceptions and threading behaviour are exactly those of the provider.
 */
package de.obviza.shared.billing.data.manager

import de.obviza.shared.billing.domain.manager.BillingManager
import de.obviza.shared.billing.domain.model.AndroidOfferDiscount
import de.obviza.shared.billing.domain.model.PurchaseInfo
import kotlinx.coroutines.flow.Flow

class BillingManagerImpl(private val sharedBillingProvider: SharedBillingProvider) : BillingManager {
    override fun getPurchaseInfoUpdateFlow(): Flow<PurchaseInfo.Update> {
        return sharedBillingProvider.getPurchaseInfoUpdateFlow()
    }

    override suspend fun retrieveProducts(productIds: List<String>): Map<String, PurchaseInfo.Product> {
        return sharedBillingProvider.retrieveProducts(productIds)
    }

    override suspend fun purchaseProduct(productId: String): Boolean {
        return sharedBillingProvider.purchaseProduct(productId)
    }

    override suspend fun retrieveSubscriptionsInfo(subscriptionIds: List<String>):
            List<PurchaseInfo.Subscription> {
        return sharedBillingProvider.retrieveSubscriptionsInfo(subscriptionIds)
    }

    override suspend fun purchaseSubscription(
        productId: String,
        discount: AndroidOfferDiscount?,
        userId: String
    ): Boolean {
        // The discount may be null and is forwarded as is.
        return sharedBillingProvider.purchaseSubscription(productId, discount, userId)
    }

    override suspend fun changeSubscription(
        oldSubscriptionId: String,
        newSubscriptionId: String,
        userId: String
    ) {
        // Unlike the purchase methods this returns Unit, so any outcome must be observed outside
        // this call.
        sharedBillingProvider.changeSubscription(oldSubscriptionId, newSubscriptionId, userId)
    }

    override fun getFormattedLocalCurrencyPrice(
        currencyCode: String,
        valueInMicros: Long,
        multiplier: Int,
        needRound: Boolean
    ): String {
        // The contract's getFormattedLocalCurrencyPrice maps to the provider's getFormatPrice, and
        // the arguments are passed in the same order.
        return sharedBillingProvider.getFormatPrice(currencyCode, valueInMicros, multiplier, needRound)
    }

    override suspend fun release() {
        sharedBillingProvider.release()
    }

    override suspend fun restorePurchases(): List<PurchaseInfo.Update> {
        return sharedBillingProvider.restorePurchases()
    }

    override suspend fun canMakePayments(): Boolean {
        return sharedBillingProvider.canMakePayments()
    }
}
