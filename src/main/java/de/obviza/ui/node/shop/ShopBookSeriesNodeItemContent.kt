/*
 * Adds the book rows of the series list to a lazy list. Each row is drawn by the node's ListItem,
 * and the five click callbacks are passed through to it unchanged.
 */
package de.obviza.ui.node.shop

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import de.obviza.shared.domain.model.shop.ShopBookSetBookInfoModel

// One row per book; the last row is flagged so it can be drawn without a divider.
internal fun LazyListScope.bookSeriesBookItems(
    node: ShopBookSeriesNode,
    books: List<ShopBookSetBookInfoModel>,
    onSelectBookClick: (ShopBookSetBookInfoModel) -> Unit,
    onTestBookClick: (ShopBookSetBookInfoModel) -> Unit,
    onBuyBookClick: (ShopBookSetBookInfoModel) -> Unit,
    onBookInfoClick: (ShopBookSetBookInfoModel) -> Unit,
    onReserveNowClick: (ShopBookSetBookInfoModel) -> Unit,
) {
    // This is read once outside the item lambda. With three books it is 2, so only the row at
    // index 2 is flagged as last.
    val lastIndex = books.lastIndex
    // Keys come from bookSeriesItemKey, which returns the position. A row's key therefore follows
    // its index, not the book itself.
    itemsIndexed(books, key = bookSeriesItemKey) { index, book ->
        node.ListItem(
            book,
            index == lastIndex,
            onSelectBookClick,
            onTestBookClick,
            onBuyBookClick,
            onBookInfoClick,
            onReserveNowClick,
        )
    }
}
