/*
 * Loads one book's details by set id and book id, with an optional country filter.
 */
package de.obviza.shared.domain.data_store.shop

import de.obviza.shared.domain.model.shop.ShopBookDetailsModel

interface ShopBookDetailsDataStore {

    suspend fun loadBookDetails(bookSetId: Int, bookId: Int, countryIdFilter: String?): Result<ShopBookDetailsModel>
}
