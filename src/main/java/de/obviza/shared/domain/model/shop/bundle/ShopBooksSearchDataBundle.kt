/*
 * Passes nullable country, language, publisher, school and role values as one DataBundle; as a
 * plain class it compares by reference.
 */
package de.obviza.shared.domain.model.shop.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.UserRole

class ShopBooksSearchDataBundle(
    val countryCodeId: String?,
    val languageId: String?,
    val publisherId: String?,
    val schoolId: Int?,
    val userRole: UserRole?
) : DataBundle()
