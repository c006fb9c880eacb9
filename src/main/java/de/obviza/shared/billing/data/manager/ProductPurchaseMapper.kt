/*
 * Maps one-time-purchase product details to a pair of product ID and PurchaseInfo.Product, so a
 * list of details can be collected straight into a map keyed by ID.
 */
package de.obviza.shared.billing.data.manager

import com.android.billingclient.api.ProductDetails
import de.obviza.shared.billing.domain.model.PurchaseInfo

internal object ProductPurchaseMapper : (ProductDetails) -> Pair<String, PurchaseInfo.Product> {
    override fun invoke(details: ProductDetails): Pair<String, PurchaseInfo.Product> {
        // Details without one-time offer details, such as subscription products, throw
        // NullPointerException; priceAmountMicros stays in micros, so 1990000 means 1.99 in
        // priceCurrencyCode.
        return details.productId to PurchaseInfo.Product(
            id = details.productId,
            title = details.title,
            priceCurrencyCode = details.oneTimePurchaseOfferDetails?.priceCurrencyCode
                ?: throw NullPointerException("priceCurrencyCode can't be null"),
            priceAmountMicros = details.oneTimePurchaseOfferDetails?.priceAmountMicros
                ?: throw NullPointerException("priceAmountMicros can't be null")
        )
    }
}
