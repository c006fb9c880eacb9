/*
 * Passes an ISBN string to the barcode scanner data store for validation and returns the store's
 * result unchanged.
 */
package de.obviza.shared.domain.interactor.shop

import de.obviza.shared.domain.data_store.shop.ShopBarcodeScannerDataStore

class ShopBarcodeScannerIsbnValidationGetInteractor(private val shopBarcodeScannerDataStore: ShopBarcodeScannerDataStore) {

    suspend fun exec(isbn: String) = shopBarcodeScannerDataStore.validateISBN(isbn)
}
