/*
 * Pairs the given country filter code with the country filters read from the book search data
 * store.
 */
package de.obviza.shared.domain.interactor.shop

import de.obviza.shared.domain.data_store.shop.ShopBooksSearchDataStore
import de.obviza.shared.domain.model.shop.ShopCountryFilterModel

class ShopBooksSearchCountryFiltersGetInteractor(
    private val shopBooksSearchDataStore: ShopBooksSearchDataStore,
) {

    suspend fun exec(
        countryFilterCode: ShopCountryFilterModel.CountryFilterCode
    ): Result<Pair<ShopCountryFilterModel.CountryFilterCode, List<ShopCountryFilterModel>>> {
        // runCatching turns any thrown exception into a failed Result.
        return runCatching { countryFilterCode to shopBooksSearchDataStore.getCountryFilters() }
    }

}
