/*
 * Loads the shop's book search results by passing the search text, language, publisher, school and
 * country filters to the search data store in one call. The store's Result comes back unchanged:
 * optional market metadata paired with the list of book sets.
 */
package de.obviza.shared.domain.interactor.shop

import de.obviza.shared.domain.data_store.shop.ShopBooksSearchDataStore
import de.obviza.shared.domain.model.shop.ShopBookSetMarketMetaData
import de.obviza.shared.domain.model.shop.ShopBookSetModel
import de.obviza.shared.domain.model.shop.ShopCountryFilterModel

/**
 * ShopBooksSearchList Interactor
 *
 * Outputs ShopBookSetMarketMetaData, List<ShopBookSetModel>
 */
class ShopBooksSearchListDataLoaderGetInteractor(
    private val shopBooksSearchDataStore: ShopBooksSearchDataStore
) {
    suspend fun exec(
        searchQuery: String?,
        languageIdFilter: String?,
        publisherIdFilter: String?,
        schoolIdFilter: Int?,
        countryFilterCode: ShopCountryFilterModel.CountryFilterCode,
        secondaryCountryFilterCodes: List<ShopCountryFilterModel.CountryFilterCode>
    ): Result<Pair<ShopBookSetMarketMetaData?, List<ShopBookSetModel>>> {

        // Only the primary filter is reduced to its code. The secondary filters are forwarded as
        // whole CountryFilterCode objects.
        val primaryCountryCode = countryFilterCode.code
        
        // The store takes the arguments in a different order from exec: country filters first,
        // then query, language, publisher and school.
        return shopBooksSearchDataStore.loadSearchBooksListData(
            primaryCountryCode, secondaryCountryFilterCodes, searchQuery, languageIdFilter, publisherIdFilter, schoolIdFilter
        )
    }

}
