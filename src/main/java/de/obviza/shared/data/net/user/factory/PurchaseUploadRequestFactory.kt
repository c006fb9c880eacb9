/*
 * Assembles PurchaseUploadRequest bodies for two cases. The subscription path reads the billing
 * payload from a loosely typed params map through getOrThrow and wraps it with the optional offer
 * and bundle ids in AndroidData. It adds a coupon section only when getCouponPurchase finds both
 * coupon values. The free-content path fills only the redeem slot with the in-app id.
 */
package de.obviza.shared.data.net.user.factory

import de.obviza.shared.data.net.user.dto.request.purchase.PurchaseUploadRequest

class PurchaseUploadRequestFactory {
    fun generateSubscriptionPurchaseUploadRequest(
        productIds: List<String>,
        params: Map<String, Any?>,
        userDnsId: String,
        bundleContentId: String?,
    ): PurchaseUploadRequest =
        generatePurchaseUploadRequest(productIds, params, bundleContentId, null, null)

    fun generateFreeContentSubjectPurchaseUploadRequest(
        userDnsId: String,
        inAppId: String,
    ): PurchaseUploadRequest =
        PurchaseUploadRequest(
            null,
            null,
            null,
            PurchaseUploadRequest.RedeemContentData(inAppId)
        )

    private fun generatePurchaseUploadRequest(
        productIds: List<String>,
        params: Map<String, Any?>,
        bundleContentId: String?,
        coupon: String?,
        couponSubjectInAppId: String?,
    ): PurchaseUploadRequest =
        PurchaseUploadRequest(
            PurchaseUploadRequest.AndroidData(
                params.getOrThrow<String>("originalJson"),
                params.getOrThrow<String>("signature"),
                params["offerId"]?.toString(),
                bundleContentId
            ),
            null,
            getCouponPurchase(coupon, couponSubjectInAppId),
            null,
        )

    private fun getCouponPurchase(
        coupon: String?,
        subjectInAppId: String?
    ): PurchaseUploadRequest.CouponPurchase? {
        // Both values are required, and with either one null the coupon section is left out rather
        // than sent half filled.
        return if (coupon != null && subjectInAppId != null) {
            PurchaseUploadRequest.CouponPurchase(
                coupon,
                subjectInAppId
            )
        } else {
            null
        }
    }

    /**
     * A missing key and a key mapped to null both throw a NullPointerException naming the key, so
     * originalJson and signature must be present in params.
     */
    private fun <T : Any> Map<String, Any?>.getOrThrow(key: String): T {
        @Suppress("UNCHECKED_CAST")
        return this[key] as T?
            ?: throw NullPointerException("Key $key not found in params")
    }
}
