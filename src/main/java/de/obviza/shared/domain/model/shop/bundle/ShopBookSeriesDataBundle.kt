/*
 * Groups a book set's id, count, URL, country filter and user role into one DataBundle, and every
 * field is nullable.
 */
package de.obviza.shared.domain.model.shop.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.UserRole

data class ShopBookSeriesDataBundle(
    val bookSetId: Int?,
    val booksCount: Int?,
    val bookSetUrl: String?,
    val countryIdFilter: String?,
    val userRole: UserRole?
) : DataBundle()
