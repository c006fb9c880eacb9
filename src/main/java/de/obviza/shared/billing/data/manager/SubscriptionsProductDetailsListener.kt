/*
 * First stage of a two-step subscription lookup: once subscription product details arrive, it
 * queries the user's subscription purchases and hands the same continuation, ID list and details
 * to SubscriptionsPurchaseListener, which resumes it. This class resumes the continuation only on
 * failure, so the caller stays suspended across both billing calls.
 */
package de.obviza.shared.billing.data.manager

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryPurchasesParams
import de.obviza.shared.billing.domain.exception.BillingProductNotFoundException
import de.obviza.shared.billing.domain.exception.BillingResultFailedException
import de.obviza.shared.billing.domain.model.PurchaseInfo
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

internal class SubscriptionsProductDetailsListener(
    private val continuation: CancellableContinuation<List<PurchaseInfo.Subscription>>,
    private val subscriptionIds: List<String>,
    private val provider: SharedBillingProvider
) : ProductDetailsResponseListener {

    override fun onProductDetailsResponse(productResult: BillingResult, productList: List<ProductDetails>) {
        if (productResult.responseCode == BillingResponseCode.OK) {
            if (productList.isEmpty()) {
                continuation.resumeWithException(BillingProductNotFoundException(subscriptionIds))
                return
            }

            // The details are passed along because the purchase callback only receives purchases
            // and needs them to build names and offers.
            val purchasesListener = SubscriptionsPurchaseListener(
                continuation = continuation,
                subscriptionIds = subscriptionIds,
                productList = productList,
                provider = provider
            )

            // All SUBS purchases are queried, not just those for subscriptionIds; matching by ID
            // happens in the purchase listener.
            provider.billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                purchasesListener
            )
        } else {
            continuation.resumeWithException(BillingResultFailedException(productResult.debugMessage))
        }
    }
}
