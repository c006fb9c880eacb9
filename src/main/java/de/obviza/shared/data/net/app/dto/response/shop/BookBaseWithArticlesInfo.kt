/*
 * Holds a book id together with its list of articles, and kotlinx serialization can encode and
 * decode it.
 */
package de.obviza.shared.data.net.app.dto.response.shop

import kotlinx.serialization.Serializable

@Serializable
data class BookBaseWithArticlesInfo(
    val id: Int,
    val articles: List<ArticleBaseWithIsbnsInfo>
)
