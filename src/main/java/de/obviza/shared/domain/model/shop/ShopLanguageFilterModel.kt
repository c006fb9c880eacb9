/*
 * One shop language filter option: id, display-name text and cover image.
 */
package de.obviza.shared.domain.model.shop

import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

data class ShopLanguageFilterModel(
    val id: String,
    val name: TextRes,
    val coverImageUrl: ImageResType,
)
