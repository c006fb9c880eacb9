package de.obviza.shared.domain.data_store.shop

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.UserRole

interface ShopBarcodeScannerDataStore {
    suspend fun getScanResultDataBundle(isbn: String, scanOnlyMode: Boolean, userRole: UserRole): Result<DataBundle>
    /**
     * Non-suspending and typed as Any, so callers must cast to the concrete bundle type.
     */
    fun getAddToWishlistDataBundle(wrongIsbn: String?): Result<Any>

    fun getSystemAppInfoDataBundle(): Result<Any>
}
