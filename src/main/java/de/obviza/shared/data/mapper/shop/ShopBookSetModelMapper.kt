/*
 * Maps a book set summary response into ShopBookSetModel using positional arguments, so their
 * order must match the constructor's parameters. The subject image goes through
 * SharedShopFlagImageResMapper, while the cover and publisher images are wrapped directly in
 * ImageRes.Url. articlesCount feeds both the subtitle text and the raw count.
 */
package de.obviza.shared.data.mapper.shop

import de.obviza.shared.data.net.app.dto.response.shop.BookBaseInfo
import de.obviza.shared.domain.model.shop.ShopBookSetModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class ShopBookSetModelMapper(
    private val sharedShopFlagImageResMapper: SharedShopFlagImageResMapper
) {

    fun toModel(dto: BookBaseInfo): ShopBookSetModel {
        return ShopBookSetModel(
            dto.id,
            TextRes.Raw(dto.name),
            TextRes.ShopBooksSearchItemBooksCountSubtitle(dto.articlesCount),
            ImageRes.Url(dto.imageUrl),
            sharedShopFlagImageResMapper.toModel(dto.subject.image),
            ImageRes.Url(dto.publisher.image),
            dto.articlesCount
        )
    }
}
