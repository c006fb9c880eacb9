/*
 * Carries purchase proof for sync, with the Android, Darwin and coupon parts each nullable, so any
 * combination, including none, can be encoded; each SerialName fixes the serialized type name even
 * if a Kotlin class is renamed or moved.
 */
package de.obviza.shared.data.net.user.dto.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName("CombinedPurchaseData")
@Serializable
data class CombinedPurchaseData(
    val androidData: AndroidData?,
    val darwinData: DarwinData?,
    val couponPurchase: CouponPurchase?
) : SyncDtoObject() {

    /**
     * signedData and signature are two separate strings that only this class pairs together.
     */
    @Serializable
    @SerialName("AndroidData")
    data class AndroidData(
        val signedData: String,
        val signature: String,
        val offerId: String?,
        val bundleContentId: String?
    )

    @Serializable
    @SerialName("DarwinData")
    data class DarwinData(
        val receiptData: String,
        val apiKey: String,
        val userDnsId: String,
        val bundleContentId: String?
    )

    @SerialName("CouponPurchase")
    @Serializable
    data class CouponPurchase(
        val coupon: String,
        val subjectInAppId: String
    )
}
