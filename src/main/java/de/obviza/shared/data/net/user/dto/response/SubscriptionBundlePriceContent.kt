/*
 * Holds a user's subscription state per platform, plus optional store offer and in-app identifiers
 * for the gold, platinum and diamond tiers.
 */
package de.obviza.shared.data.net.user.dto.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * JSON keys match the property names, except the two platinum ids, which are read from the
 * "platin…" keys; absent ids become null, but the four Boolean flags have no default and must be
 * present.
 */
@Serializable
class SubscriptionBundlePriceContent(
    val hasContentUpgrade: Boolean,
    val goldAndroidOfferId: String? = null,
    val goldIosInAppId: String? = null,
    @SerialName("platinAndroidOfferId")
    val platinumAndroidOfferId: String? = null,
    @SerialName("platinIosInAppId")
    val platinumIosInAppId: String? = null,
    val diamondAndroidOfferId: String? = null,
    val diamondIosInAppId: String? = null,
    val hasWebSubscription: Boolean,
    val hasIosSubscription: Boolean,
    val hasAndroidSubscription: Boolean,
    val mobileSubscriptionInAppIds: String? = null,
)
