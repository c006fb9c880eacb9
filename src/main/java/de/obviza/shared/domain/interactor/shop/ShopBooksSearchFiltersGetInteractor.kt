/*
 * Gets the language, publisher and school filter lists for a country from the book search data
 * store, as a triple in that order.
 */
package de.obviza.shared.domain.interactor.shop

import de.obviza.shared.domain.data_store.shop.ShopBooksSearchDataStore
import de.obviza.shared.domain.model.shop.ShopCountryFilterModel
import de.obviza.shared.domain.model.shop.ShopLanguageFilterModel
import de.obviza.shared.domain.model.shop.ShopPublisherFilterModel
import de.obviza.shared.domain.model.shop.ShopSchoolFilterModel

class ShopBooksSearchFiltersGetInteractor(
    private val shopBooksSearchDataStore: ShopBooksSearchDataStore,
) {
    suspend fun exec(
        countryFilterCode: ShopCountryFilterModel.CountryFilterCode
    ): Result<Triple<List<ShopLanguageFilterModel>,
        List<ShopPublisherFilterModel>,
        List<ShopSchoolFilterModel>>> {
        // Only the code string of the country filter code is passed on, not the whole model.
        return shopBooksSearchDataStore.getFilters(countryFilterCode.code);
    }
}
