/*
 * Converts a shop publisher response into the filter model the shop shows. The name becomes raw
 * text and the image becomes a URL resource.
 */
package de.obviza.shared.data.mapper.shop

import de.obviza.shared.data.net.app.dto.response.shop.Publisher
import de.obviza.shared.domain.model.shop.ShopPublisherFilterModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class ShopPublisherFilterModelMapper {

    fun toModel(dto: Publisher): ShopPublisherFilterModel = ShopPublisherFilterModel(
        id = dto.id,
        name = TextRes.Raw(dto.name),
        coverImage = ImageRes.Url(dto.image)
    )
}
