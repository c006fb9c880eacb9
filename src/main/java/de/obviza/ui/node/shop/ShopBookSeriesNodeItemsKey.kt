package de.obviza.ui.node.shop

import de.obviza.shared.domain.model.shop.ShopBookSetBookInfoModel

// Key of a book row in the book series list.
internal val bookSeriesItemKey: (Int, ShopBookSetBookInfoModel) -> Any = { index, _ -> index }
