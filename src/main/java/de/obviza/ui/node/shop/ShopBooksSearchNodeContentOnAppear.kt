/*
 * Sends a LoadAllData intent to the view model. The intent is built from the node's countryCodeId,
 * languageId, publisherId, schoolId and userRole, which are read inside with(node) when the
 * function runs.
 */
package de.obviza.ui.node.shop

import de.obviza.shared.presentation.viewmodel.shop.bookssearch.ShopBooksSearchViewContract
import de.obviza.shared.presentation.viewmodel.shop.bookssearch.ShopBooksSearchViewModel

internal suspend fun ShopBooksSearchNodeContentOnAppear(
    viewModel: ShopBooksSearchViewModel,
    node: ShopBooksSearchNode
) {
    with(node) {
        viewModel.obtainIntent(
            ShopBooksSearchViewContract.Intent.LoadAllData(
                countryCodeId,
                languageId,
                publisherId,
                schoolId,
                userRole
            )
        )
    }
}
