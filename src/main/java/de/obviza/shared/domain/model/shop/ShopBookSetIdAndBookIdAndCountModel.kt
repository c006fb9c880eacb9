/*
 * Groups a set id, a book count, an optional book id and a country filter string.
 */
package de.obviza.shared.domain.model.shop

data class ShopBookSetIdAndBookIdAndCountModel(
    val bookSetId: Int,
    val booksCount: Int,
    val bookId: Int?,
    val bookCountryIdFilter: String
)
