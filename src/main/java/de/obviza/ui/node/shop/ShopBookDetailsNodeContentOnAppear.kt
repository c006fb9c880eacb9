/*
 * When the screen appears, asks the view model to load everything it needs by sending one
 * LoadAllData intent. The intent is built from the node's book set id, book id, country filter,
 * coupon and user role, in that order.
 */
package de.obviza.ui.node.shop

import de.obviza.shared.presentation.viewmodel.shop.bookdetails.ShopBookDetailsViewContract
import de.obviza.shared.presentation.viewmodel.shop.bookdetails.ShopBookDetailsViewModel
import kotlinx.coroutines.CoroutineScope

class ShopBookDetailsNodeContentOnAppear(
    private val viewModel: ShopBookDetailsViewModel,
    private val node: ShopBookDetailsNode
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.obtainIntent(
            ShopBookDetailsViewContract.Intent.LoadAllData(
                node.bookSetId,
                node.bookId,
                node.bookCountryIdFilter,
                node.coupon,
                node.userRole
            )
        )
    }
}
