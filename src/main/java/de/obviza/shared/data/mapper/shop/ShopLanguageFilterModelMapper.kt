/*
 * Maps a subject response into a language filter entry made of its id, its raw name text and its
 * image converted by SharedShopFlagImageResMapper. The arguments are positional, so their order
 * must follow the constructor.
 */
package de.obviza.shared.data.mapper.shop

import de.obviza.shared.data.net.app.dto.response.shop.Subject
import de.obviza.shared.domain.model.shop.ShopLanguageFilterModel
import de.obviza.shared.domain.res.TextRes

class ShopLanguageFilterModelMapper(
    private val sharedShopFlagImageResMapper: SharedShopFlagImageResMapper
) {

    fun toModel(dto: Subject): ShopLanguageFilterModel {
        return ShopLanguageFilterModel(
            dto.id,
            TextRes.Raw(dto.name),
            sharedShopFlagImageResMapper.toModel(dto.image)
        )
    }
}
