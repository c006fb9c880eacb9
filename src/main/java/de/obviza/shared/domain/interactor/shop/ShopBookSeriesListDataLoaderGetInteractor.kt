/*
 * Loads the detailed info for one book set by passing its id, optional URL and optional country
 * filter code to the book series data store.
 */
package de.obviza.shared.domain.interactor.shop

import de.obviza.shared.domain.data_store.shop.ShopBookSeriesDataStore
import de.obviza.shared.domain.model.shop.ShopBookSetDetailedInfoModel

class ShopBookSeriesListDataLoaderGetInteractor(
    private val shopBookSeriesDataStore: ShopBookSeriesDataStore,
) {
    suspend fun exec(
        bookSetId: Int,
        bookSetUrl: String?,
        countryFilterCode: String?,
    ): Result<ShopBookSetDetailedInfoModel> {
        return shopBookSeriesDataStore.loadBookSeriesListData(
            bookSetId,
            bookSetUrl,
            countryFilterCode,
        )
    }
}
