/*
 * Second stage of the subscription lookup: combines the product details from the earlier query
 * with the user's subscription purchases into one PurchaseInfo.Subscription per requested ID that
 * has details. It then resumes the waiting coroutine with that list, or with a failure when the
 * purchase query is not OK. Offers are taken from the shared provider.
 */
package de.obviza.shared.billing.data.manager

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import de.obviza.shared.billing.domain.exception.BillingResultFailedException
import de.obviza.shared.billing.domain.model.PurchaseInfo
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class SubscriptionsPurchaseListener(
    private val continuation: CancellableContinuation<List<PurchaseInfo.Subscription>>,
    private val subscriptionIds: List<String>,
    private val productList: List<ProductDetails>,
    private val provider: SharedBillingProvider
) : PurchasesResponseListener {

    override fun onQueryPurchasesResponse(
        purchaseResult: BillingResult,
        purchases: List<Purchase>
    ) {
        if (purchaseResult.responseCode == BillingResponseCode.OK) {
            // Output order follows subscriptionIds; an ID with no matching details is dropped, so
            // the list can be shorter than requested or even empty, which is not treated as an
            // error here.
            val subs = subscriptionIds.mapNotNull { subId ->
                val details = productList.firstOrNull { it.productId == subId }

                if (details != null) {
                    // Only a purchase that is both PURCHASED and acknowledged counts; a pending or
                    // unacknowledged purchase of the same product leaves the status Inactive, and
                    // if several match, the first one in purchases wins.
                    val activeSubscription = purchases.firstOrNull { purchase ->
                        purchase.products.contains(details.productId) &&
                            purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
                            purchase.isAcknowledged
                    }

                    // Active carries the purchase time and token of the matching purchase.
                    val status = if (activeSubscription != null) {
                        PurchaseInfo.Subscription.Status.Active(
                            activeSubscription.purchaseTime,
                            activeSubscription.purchaseToken
                        )
                    } else {
                        PurchaseInfo.Subscription.Status.Inactive
                    }

                    // The provider's result is destructured into three parts that are passed as
                    // the first, second and additional offers of the subscription.
                    val (firstOffer, secondOffer, additionalOffers) =
                        provider.retrieveSubscriptionOffersFromProductDetails(details)

                    PurchaseInfo.Subscription(
                        details.productId,
                        details.name,
                        status,
                        firstOffer,
                        secondOffer,
                        additionalOffers
                    )
                } else {
                    null
                }
            }

            continuation.resume(subs)
        } else {
            continuation.resumeWithException(
                BillingResultFailedException(purchaseResult.debugMessage)
            )
        }
    }
}
