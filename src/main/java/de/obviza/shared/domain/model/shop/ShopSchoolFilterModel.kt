package de.obviza.shared.domain.model.shop

import de.obviza.shared.domain.res.TextRes

/**
 * This is a data class used to hold the information on a single school
 * in the domain layer in the shop.
 *
 * @param id The ID of the school.
 * @param name The name of the school.
 */
data class ShopSchoolFilterModel(
    val id: Int,
    val name: TextRes,
)
