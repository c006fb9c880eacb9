package de.obviza.shared.domain.model.shop.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * The bundle is used to keep all the event data required to load the
 * basket summary screen.
 *
 * @property inAppId The in-app ID of the product to buy.
 * @property coupon The coupon code used to buy the product, or null if no coupon is used.
 * @property withResult Whether the screen is opened with a result expected.
 *
 */
data class BasketSummaryDataBundle(
    val inAppId: String,
    val coupon: String?,
    val withResult: Boolean,
) : DataBundle()
