/*
 * Serializable book summary; the nested Subject and Publisher types need serializers too for
 * decoding to work.
 */
package de.obviza.shared.data.net.app.dto.response.shop

import kotlinx.serialization.Serializable

@Serializable
data class BookBaseInfo(
    val id: Int,
    val name: String,
    val imageUrl: String,
    val subject: Subject,
    val publisher: Publisher,
    val articlesCount: Int,
)
