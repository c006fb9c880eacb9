/*
 * Builds the lambda that fills the series lazy list: an optional header row first, then one row
 * per book. The lambda runs later inside LazyListScope, so the data and callbacks are those
 * captured when it was built.
 */
package de.obviza.ui.node.shop

import androidx.compose.foundation.lazy.LazyListScope
import de.obviza.shared.domain.model.shop.ShopBookSetBookInfoModel
import de.obviza.shared.domain.model.shop.ShopBookSetDetailedInfoModel

// Content of the book series list: the header followed by one row per book.
internal fun ShopBookSeriesNode.bookSeriesListContent(
    data: ShopBookSetDetailedInfoModel,
    showHeader: Boolean,
    onSelectBookClick: (ShopBookSetBookInfoModel) -> Unit,
    onTestBookClick: (ShopBookSetBookInfoModel) -> Unit,
    onBuyBookClick: (ShopBookSetBookInfoModel) -> Unit,
    onBookInfoClick: (ShopBookSetBookInfoModel) -> Unit,
    onReserveNowClick: (ShopBookSetBookInfoModel) -> Unit,
): LazyListScope.() -> Unit = {
    if (showHeader) {
        // The labeled this is the ShopBookSeriesNode receiver, because the plain this inside the
        // lambda is the LazyListScope.
        bookSeriesHeaderItem(this@bookSeriesListContent, data)
    }
    bookSeriesBookItems(
        this@bookSeriesListContent,
        data.books,
        onSelectBookClick,
        onTestBookClick,
        onBuyBookClick,
        onBookInfoClick,
        onReserveNowClick,
    )
}
