/*
 * Immutable record of one book in a set, with text and image resources, flags and ISBNs.
 */
package de.obviza.shared.domain.model.shop

import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

/**
 * Generated equality compares all fields, and compares the isbns list by content.
 */
data class ShopBookSetBookInfoModel(
    val id: Int,
    val name: TextRes,
    val cover: ImageResType,
    val inAppId: String?,
    val price: TextRes,
    val isNotInSelectMode: Boolean,
    val comingSoon: Boolean,
    val isbns: List<String>,
)
