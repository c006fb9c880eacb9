/*
 * Immutable summary of a book set with a title, a subtitle, images and a numeric book count.
 */
package de.obviza.shared.domain.model.shop

import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

/**
 * Unlike the detailed model, booksCount here is an Int rather than a text resource.
 */
data class ShopBookSetModel(
    val id: Int,
    val title: TextRes,
    val booksSubtitle: TextRes,
    val coverImage: ImageResType,
    val flagImage: ImageResType,
    val publisherImage: ImageResType,
    val booksCount: Int
)
