package de.obviza.shared.domain.model.shop.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * The bundle is used to pass the barcode scanner result to the shop search screens.
 *
 * @property isbn The ISBN (International Standard Book Number) of the book.
 *
 */
data class ShopBarcodeScannerResultDataBundle(
    val isbn: String
) : DataBundle()
