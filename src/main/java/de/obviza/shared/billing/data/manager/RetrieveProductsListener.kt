/*
 * Completes a suspended product query by converting the billing library's details into a map from
 * product ID to PurchaseInfo.Product. An empty OK response and a non-OK response each resume the
 * continuation with an exception, so the caller gets either a non-empty map or a failure.
 */
package de.obviza.shared.billing.data.manager

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import de.obviza.shared.billing.domain.exception.BillingProductNotFoundException
import de.obviza.shared.billing.domain.exception.BillingResultFailedException
import de.obviza.shared.billing.domain.model.PurchaseInfo
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class RetrieveProductsListener(
    private val continuation: CancellableContinuation<Map<String, PurchaseInfo.Product>>,
    private val productIds: List<String>
) : ProductDetailsResponseListener {

    override fun onProductDetailsResponse(
        productResult: BillingResult,
        productList: List<ProductDetails>
    ) {
        if (productResult.responseCode == BillingResponseCode.OK) {
            if (productList.isEmpty()) {
                continuation.resumeWithException(BillingProductNotFoundException(productIds))
                // Returning here keeps the continuation from being resumed a second time below.
                return
            }

            // Each detail becomes an ID-to-product pair through ProductPurchaseMapper; if two
            // details share an ID, toMap keeps the later one.
            val products = productList.asSequence().map(ProductPurchaseMapper).toMap()

            continuation.resume(products)
        } else {
            continuation.resumeWithException(BillingResultFailedException(productResult.debugMessage))
        }
    }
}
