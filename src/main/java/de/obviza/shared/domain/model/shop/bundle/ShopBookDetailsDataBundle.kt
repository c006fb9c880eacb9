package de.obviza.shared.domain.model.shop.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.UserRole

/**
 * The bundle is used to keep all the event data required for opening the shop book details screen.
 *
 * @property bookSetId The id of the book set.
 * @property bookId The book ID.
 * @property bookCountryIdFilter The selected country id to be used as a filter.
 * @property userRole The user role of the current active user.
 * @property coupon The optional coupon code.
 *
 */
data class ShopBookDetailsDataBundle(
    val bookSetId: Int,
    val bookId: Int,
    val bookCountryIdFilter: String?,
    val userRole: UserRole?,
    val coupon: String?,
) : DataBundle()
