/*
 * Forwards a barcode scanner result to the add-to-wishlist view model as an ISBN update intent.
 */
package de.obviza.ui.node.shop

import de.obviza.shared.domain.model.shop.bundle.ShopBarcodeScannerResultDataBundle
import de.obviza.shared.presentation.viewmodel.shop.addtowishlist.ShopAddToWishlistViewContract
import de.obviza.shared.presentation.viewmodel.shop.addtowishlist.ShopAddToWishlistViewModel

/**
 * Implements the function type, so an instance can be passed wherever a callback taking the result
 * bundle is expected.
 */
internal class ShopAddToWishlistBarcodeResultHandler(
    private val viewModel: ShopAddToWishlistViewModel,
) : (ShopBarcodeScannerResultDataBundle) -> Unit {

    override fun invoke(bundle: ShopBarcodeScannerResultDataBundle) {
        viewModel.obtainIntent(ShopAddToWishlistViewContract.Intent.IsbnUpdate(bundle.isbn))
    }
}
