/*
 * Barcode scanner contract: it builds bundles for a scan result, the add-to-wishlist screen and
 * system app info. It also resolves an ISBN to book set and book ids under primary and secondary
 * country filters.
 */
package de.obviza.shared.domain.data_store.shop

import de.obviza.shared.domain.model.shop.ShopBookSetIdAndBookIdAndCountModel
import de.obviza.shared.domain.model.shop.ShopCountryFilterModel

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.UserRole

interface ShopBarcodeScannerDataStore {
    suspend fun getScanResultDataBundle(isbn: String, scanOnlyMode: Boolean, userRole: UserRole?): Result<DataBundle>
    fun getAddToWishlistDataBundle(wrongIsbn: String?): Result<DataBundle>
    fun getSystemAppInfoDataBundle(): Result<DataBundle>
    /**
     * Unlike the other members, this returns the model itself rather than a Result.
     */
    suspend fun loadBookSetIdAndBookIdByIsbn(isbn: String, countryFilterCode: ShopCountryFilterModel.CountryFilterCode, secondaryCountryIdFilters: List<ShopCountryFilterModel.CountryFilterCode> ): ShopBookSetIdAndBookIdAndCountModel

    /** Checks the ISBN-13 format; a failure carries the mapped validation message. */
    suspend fun validateISBN(isbn: String): Result<Boolean>
}
