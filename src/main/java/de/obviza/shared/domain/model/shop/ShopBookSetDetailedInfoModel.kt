/*
 * Immutable detailed record of a book set that nests each of its books as a
 * ShopBookSetBookInfoModel.
 */
package de.obviza.shared.domain.model.shop

import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

/**
 * booksCount is a text resource kept separately from the books list, so nothing here ties it to
 * that list's size.
 */
data class ShopBookSetDetailedInfoModel(
    val id: Int,
    val name: TextRes,
    val description: HtmlSource,
    val cover: ImageResType,
    val books: List<ShopBookSetBookInfoModel>,
    val booksCount: TextRes,
    val languageName: String,
    val publisherImageUrl: ImageResType
)
