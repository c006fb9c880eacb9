/*
 * Defines the billing contract: suspending calls check payment support, buy products or
 * subscriptions, switch plans, restore purchases and fetch catalog data, while a separate flow
 * streams purchase status updates.
 */
package de.obviza.shared.billing.domain.manager

import de.obviza.shared.billing.domain.model.AndroidOfferDiscount
import de.obviza.shared.billing.domain.model.PurchaseInfo
import kotlinx.coroutines.flow.Flow

interface BillingManager {

    suspend fun canMakePayments(): Boolean

    /**
     * Returns a Flow of PurchaseInfo.Update values, each holding product IDs, a parameter map and
     * a PurchaseStatus.
     */
    fun getPurchaseInfoUpdateFlow(): Flow<PurchaseInfo.Update>

    suspend fun restorePurchases(): List<PurchaseInfo.Update>

    suspend fun purchaseProduct(productId: String): Boolean

    suspend fun purchaseSubscription(
        productId: String,
        discount: AndroidOfferDiscount?,
        userId: String
    ): Boolean

    suspend fun changeSubscription(
        oldSubscriptionId: String,
        newSubscriptionId: String,
        userId: String
    )

    suspend fun retrieveProducts(productIds: List<String>): Map<String, PurchaseInfo.Product>

    suspend fun retrieveSubscriptionsInfo(subscriptionIds: List<String>): List<PurchaseInfo.Subscription>

    /**
     * Not suspending; the price input is in micros, the same unit as priceAmountMicros.
     */
    fun getFormattedLocalCurrencyPrice(
        currencyCode: String,
        valueInMicros: Long,
        multiplier: Int,
        needRound: Boolean
    ): String

    suspend fun release()
}
