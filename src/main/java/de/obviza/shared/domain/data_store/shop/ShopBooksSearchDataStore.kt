/*
 * Shop book search contract. A search returns market metadata, which may be null, paired with the
 * matching book sets, narrowed by optional country, language, publisher and school filters plus
 * secondary country codes. Filter options come from getFilters for one country and from
 * getCountryFilters, and selecting a country filter yields its code. The remaining members build
 * the wishlist, barcode scanner and parent info results.
 */
package de.obviza.shared.domain.data_store.shop

import de.obviza.shared.domain.model.shop.bundle.ShopBarcodeScannerDataBundle
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.shop.ShopBookSetMarketMetaData
import de.obviza.shared.domain.model.shop.ShopBookSetModel
import de.obviza.shared.domain.model.shop.ShopCountryFilterModel
import de.obviza.shared.domain.model.shop.ShopLanguageFilterModel
import de.obviza.shared.domain.model.shop.ShopPublisherFilterModel
import de.obviza.shared.domain.model.shop.ShopSchoolFilterModel

interface ShopBooksSearchDataStore {

    suspend fun loadSearchBooksListData(countryIdFilter: String?, secondaryCountryIdFilters: List<ShopCountryFilterModel.CountryFilterCode>, searchQuery: String?, languageIdFilter: String?, publisherIdFilter: String?, schoolIdFilter: Int?): Result<Pair<ShopBookSetMarketMetaData?, List<ShopBookSetModel>>>
    fun getParentInfoMessage(userRole: UserRole?): Result<Any>

    suspend fun getShopAddToWishlistDataBundle(searchQuery: String?): Result<DataBundle>

    suspend fun getFilters(
        countryIdFilter: String?
    ): Result<Triple<List<ShopLanguageFilterModel>, List<ShopPublisherFilterModel>, List<ShopSchoolFilterModel>>>

    /**
     * Unlike the Result-returning members, this returns the list directly.
     */
    suspend fun getCountryFilters(): List<ShopCountryFilterModel>

    suspend fun selectCountryFilter(
        countryFilter: ShopCountryFilterModel
    ): Result<ShopCountryFilterModel.CountryFilterCode>

    fun getShopBarcodeScannerDataBundle(isScanOnlyMode: Boolean, userRole: UserRole?): Result<ShopBarcodeScannerDataBundle>
}
