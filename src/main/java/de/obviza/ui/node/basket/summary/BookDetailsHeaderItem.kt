/*
 * Turns one basket summary header into a lazy-list item. Invoking it forwards the book details,
 * header block, selected subscription id and both callbacks to the node's BookDetailsHeader
 * composable.
 */
package de.obviza.ui.node.basket.summary

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import de.obviza.shared.domain.model.basket.PackageHeaderBlockModel
import de.obviza.shared.domain.model.shop.ShopBookDetailsModel

private class BookDetailsHeaderItem(
    private val node: BasketSummaryNode,
    private val bookDetails: ShopBookDetailsModel,
    private val headerBlock: PackageHeaderBlockModel,
    private val selectedSubscription: String,
    private val onSubscriptionSelectChanged: (String) -> Unit,
    private val onInfoClick: () -> Unit,
) {
    /**
     * Declared as a LazyItemScope extension, so it can only be called with a lazy-list item scope
     * as receiver.
     */
    @Composable
    fun LazyItemScope.invoke() {
        // The item keeps no state of its own. A new selection shows up only when the item is built
        // again with a new selectedSubscription.
        node.BookDetailsHeader(
            model = bookDetails,
            headerBlockModel = headerBlock,
            selectedSubscriptionId = selectedSubscription,
            onSubscriptionClick = onSubscriptionSelectChanged,
            onInfoClick = onInfoClick,
        )
    }
}
