/*
 * Book series contract: it loads a set's detailed info by id, optional URL and country code. It
 * then builds a details bundle for one book of that set, using an optional user role.
 */
package de.obviza.shared.domain.data_store.shop

import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.shop.ShopBookSetBookInfoModel
import de.obviza.shared.domain.model.shop.ShopBookSetDetailedInfoModel
import de.obviza.shared.domain.model.shop.bundle.ShopBookDetailsDataBundle

interface ShopBookSeriesDataStore {
    suspend fun loadBookSeriesListData(bookSetId: Int, bookSetUrl: String?, countryFilterCode: String?): Result<ShopBookSetDetailedInfoModel>
    suspend fun getShopBookDetailsDataBundle(
        bookSetBookInfo: ShopBookSetBookInfoModel,
        bookSetId: Int,
        bookCountryIdFilter: String?,
        userRole: UserRole?,
    ): Result<ShopBookDetailsDataBundle>
}
