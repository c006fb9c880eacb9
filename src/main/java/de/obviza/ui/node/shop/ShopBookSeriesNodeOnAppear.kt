package de.obviza.ui.node.shop

import de.obviza.shared.presentation.viewmodel.shop.bookseries.ShopBookSeriesViewContract
import de.obviza.shared.presentation.viewmodel.shop.bookseries.ShopBookSeriesViewModel

// Requests all data of the book series once the screen appears.
internal fun ShopBookSeriesNode.loadAllData(viewModel: ShopBookSeriesViewModel) {
    // The node's current id, country filter, URL and role all go into one intent.
    viewModel.obtainIntent(
        ShopBookSeriesViewContract.Intent.LoadAllData(bookSetId, bookCountryIdFilter, bookSetUrl, userRole)
    )
}
