/*
 * Pairs a non-null in-app id with the text for available items, passing both as one DataBundle.
 */
package de.obviza.shared.domain.model.shop.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.res.TextRes

data class ShopRedeemForFreeComponentDataBundle(
    val inAppId: String,
    val availableItemsText: TextRes
) : DataBundle()
