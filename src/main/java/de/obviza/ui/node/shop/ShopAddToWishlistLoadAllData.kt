/*
 * Asks the view model to load all screen data, passing the search query of the node given as
 * argument.
 */
package de.obviza.ui.node.shop

import de.obviza.shared.presentation.viewmodel.shop.addtowishlist.ShopAddToWishlistViewContract
import de.obviza.shared.presentation.viewmodel.shop.addtowishlist.ShopAddToWishlistViewModel

internal fun ShopAddToWishlistNode.loadAllData(
    viewModel: ShopAddToWishlistViewModel,
    node: ShopAddToWishlistNode,
) {
    viewModel.obtainIntent(ShopAddToWishlistViewContract.Intent.LoadAllData(
        node.searchQuery
    ))
}
