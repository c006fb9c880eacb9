package de.obviza.ui.node.shop

import androidx.compose.foundation.lazy.LazyListScope
import de.obviza.shared.domain.model.shop.ShopBookSetDetailedInfoModel

// Header row of the book series list.
internal fun LazyListScope.bookSeriesHeaderItem(node: ShopBookSeriesNode, data: ShopBookSetDetailedInfoModel) {
    // A single unkeyed item. It is only added when showHeader is true.
    item {
        node.Header(model = data)
    }
}
