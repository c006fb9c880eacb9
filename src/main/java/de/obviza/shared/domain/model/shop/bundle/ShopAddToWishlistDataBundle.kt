package de.obviza.shared.domain.model.shop.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * The bundle is used to keep all the event data required for opening the add to wishlist screen.
 *
 * @property searchQuery The optional query used to search books to be added to the wishlist.
 *
 */
data class ShopAddToWishlistDataBundle(
    val searchQuery: String?,
) : DataBundle()
