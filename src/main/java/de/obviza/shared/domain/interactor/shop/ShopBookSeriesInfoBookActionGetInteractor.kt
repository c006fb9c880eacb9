/*
 * Fetches the detail bundle for one book in a book set by forwarding all arguments, in order, to
 * the book series data store.
 */
package de.obviza.shared.domain.interactor.shop

import de.obviza.shared.domain.data_store.shop.ShopBookSeriesDataStore
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.shop.ShopBookSetBookInfoModel
import de.obviza.shared.domain.model.shop.bundle.ShopBookDetailsDataBundle

class ShopBookSeriesInfoBookActionGetInteractor(
    private val shopBookSeriesDataStore: ShopBookSeriesDataStore,
) {
    /**
     * A null country filter or null role is forwarded as null and left to the store to handle.
     */
    suspend fun exec(
        bookSetBookInfo: ShopBookSetBookInfoModel,
        bookSetId: Int,
        bookCountryIdFilter: String?,
        userRole: UserRole?,
    ): Result<ShopBookDetailsDataBundle> {
        return shopBookSeriesDataStore.getShopBookDetailsDataBundle(
            bookSetBookInfo,
            bookSetId,
            bookCountryIdFilter,
            userRole,
        )
    }
}
