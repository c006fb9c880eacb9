package de.obviza.shared.domain.model.shop.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.UserRole

/**
 * The bundle is used to keep all the event data required for opening the shop barcode scanner screen.
 *
 * @property isScanOnlyMode Boolean that indicates if in this session the shop barcode scanner is
 * used to just scan a barcode and close. If it is set to `false`, it is search mode.
 * @property userRole The user role of the current active user.
 *
 */
data class ShopBarcodeScannerDataBundle(
    val isScanOnlyMode: Boolean,
    val userRole: UserRole?,
) : DataBundle()
