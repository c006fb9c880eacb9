/*
 * Loads the details of one book in a book set, addressed by both the set id and the book id, by
 * handing them straight to the book details data store.
 */
package de.obviza.shared.domain.interactor.shop.book_details

import de.obviza.shared.domain.data_store.shop.ShopBookDetailsDataStore
import de.obviza.shared.domain.model.shop.ShopBookDetailsModel

/**
 * ShopBookDetails Interactor
 *
 * Outputs ShopBookDetailsModel
 */
class ShopBookDetailsDataLoaderGetInteractor(
    private val shopBookDetailsDataStore: ShopBookDetailsDataStore
) {
    /**
     * A null countryIdFilter is forwarded as is; no default is chosen here.
     */
    suspend fun exec(bookSetId: Int, bookId: Int, countryIdFilter: String?): Result<ShopBookDetailsModel> {

        return shopBookDetailsDataStore.loadBookDetails(bookSetId, bookId, countryIdFilter)
    }
}
