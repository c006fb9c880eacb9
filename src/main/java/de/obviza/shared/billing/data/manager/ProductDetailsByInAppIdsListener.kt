/*
 * Turns the billing library's product-details callback into the result of a suspended coroutine,
 * handing back the raw ProductDetails list for the requested in-app IDs.
 */
package de.obviza.shared.billing.data.manager

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import de.obviza.shared.billing.domain.exception.BillingProductNotFoundException
import de.obviza.shared.billing.domain.exception.BillingResultFailedException
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class ProductDetailsByInAppIdsListener(
    private val continuation: CancellableContinuation<List<ProductDetails>>,
    private val inAppIds: List<String>
) : ProductDetailsResponseListener {

    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        productList: List<ProductDetails>
    ) {
        if (billingResult.responseCode == BillingResponseCode.OK) {
            // An OK response with no products means none of inAppIds was found, and the whole
            // requested list goes into the exception so the caller can report it.
            if (productList.isEmpty()) {
                continuation.resumeWithException(BillingProductNotFoundException(inAppIds))
            } else {
                continuation.resume(productList)
            }
        } else {
            // Any non-OK response code fails with the library's debug message.
            continuation.resumeWithException(BillingResultFailedException(billingResult.debugMessage))
        }
    }
}
