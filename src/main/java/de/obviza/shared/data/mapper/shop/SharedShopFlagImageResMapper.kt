/*
 * Wraps an image URL string in an ImageRes.Url, which the shop mappers use for subject images.
 */
package de.obviza.shared.data.mapper.shop

import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType

class SharedShopFlagImageResMapper() {

    fun toModel(imageUrl: String): ImageResType {
        return ImageRes.Url(imageUrl)
    }
}
