/*
 * Holds one book's full details, including its subject, its publisher and base info for its
 * articles, as a single serializable value.
 */
package de.obviza.shared.data.net.app.dto.response.shop

import kotlinx.serialization.Serializable

@Serializable
data class BookDetailedInfo(
    val id: Int,
    val name: String,
    val description: String,
    val imageUrl: String,
    val subject: Subject,
    val publisher: Publisher,
    val articles: List<ArticleBaseInfo>,
    val articlesCount: Int,
)
