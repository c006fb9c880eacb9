/*
 * Gets the barcode scanner data bundle from the book search data store for the given scan-only
 * mode and user role.
 */
package de.obviza.shared.domain.interactor.shop

import de.obviza.shared.domain.data_store.shop.ShopBooksSearchDataStore
import de.obviza.shared.domain.model.enums.UserRole

class ShopBooksSearchBarCodeScanGetInteractor(
    private val shopBookSearchDataStore: ShopBooksSearchDataStore,
) {
    fun exec(isScanOnlyMode: Boolean, userRole: UserRole?) =
        shopBookSearchDataStore.getShopBarcodeScannerDataBundle(isScanOnlyMode, userRole)
}
