package de.obviza.shared.domain.interactor.shop

import de.obviza.shared.domain.data_store.shop.ShopBarcodeScannerDataStore
import de.obviza.shared.domain.model.shop.ShopBookSetIdAndBookIdAndCountModel
import de.obviza.shared.domain.model.shop.ShopCountryFilterModel

class ShopBarcodeScannerBookSetByIsbnGetInteractor(private val shopBarcodeScannerDataStore: ShopBarcodeScannerDataStore) {

    /**
     * The isbn and both country filter arguments pass through unchanged, and the data store's
     * result comes back as is.
     */
    suspend fun exec(isbn: String, countryFilterCode: ShopCountryFilterModel.CountryFilterCode,
                     secondaryCountryIdFilters: List<ShopCountryFilterModel.CountryFilterCode>): ShopBookSetIdAndBookIdAndCountModel =
        shopBarcodeScannerDataStore.loadBookSetIdAndBookIdByIsbn(isbn, countryFilterCode, secondaryCountryIdFilters)
}
