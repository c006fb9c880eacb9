/*
 * Wishlist contract: it fetches the user's email and an ISBN from an optional source string, then
 * sends title, ISBN and email for a message bundle, or builds a scanner bundle.
 */
package de.obviza.shared.domain.data_store.shop

import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBarcodeScannerDataBundle

interface ShopAddToWishlistDataStore {

    suspend fun retrieveUserEmail(): Result<String>

    suspend fun retrieveIsbn(source: String?): Result<String>

    suspend fun sendData(title: String, isbn: String, email: String): Result<MessageInfoDataBundle>
    suspend fun getShopBarcodeScannerDataBundle(): Result<ShopBarcodeScannerDataBundle>
}
