/*
 * Request body for a purchase upload, serialized with kotlinx.serialization. It has four nullable
 * sections: Android signed data, a Darwin receipt, a coupon purchase and a content redemption.
 * Nothing here requires any particular section to be set.
 */
package de.obviza.shared.data.net.user.dto.request.purchase

import kotlinx.serialization.Serializable

@Serializable
data class PurchaseUploadRequest(
    val androidData: AndroidData?,
    val darwinData: DarwinData?,
    val couponPurchase: CouponPurchase?,
    val redeemContentData: RedeemContentData?
) {

    /**
     * Signed data and signature must always be present, while the offer and bundle ids may be
     * null.
     */
    @Serializable
    data class AndroidData(
        val signedData: String,
        val signature: String,
        val offerId: String?,
        val bundleContentId: String?,
    )

    @Serializable
    data class CouponPurchase(
        val coupon: String?,
        val subjectInAppId: String
    )

    @Serializable
    data class DarwinData(
        val receiptData: String,
        val userDnsId: String,
        val bundleContentId: String?
    )

    @Serializable
    data class RedeemContentData(
        val contentId: String?
    )
}
