/*
 * Applies the chosen country filter through the search data store. It returns the filter code that
 * the store reports back, wrapped in a Result.
 */
package de.obviza.shared.domain.interactor.shop

import de.obviza.shared.domain.data_store.shop.ShopBooksSearchDataStore
import de.obviza.shared.domain.model.shop.ShopCountryFilterModel

class ShopBooksSearchSelectCountryFilterSetInteractor(
    private val shopBooksSearchDataStore: ShopBooksSearchDataStore
) {

    suspend fun exec(
        countryFilterModel: ShopCountryFilterModel
    ): Result<ShopCountryFilterModel.CountryFilterCode> {

        // The store receives the whole filter model and decides which code to return.
        return shopBooksSearchDataStore.selectCountryFilter(
            countryFilterModel
        )
    }
}
