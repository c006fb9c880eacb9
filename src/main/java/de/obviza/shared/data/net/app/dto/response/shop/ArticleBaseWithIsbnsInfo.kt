/*
 * Serializable response record pairing an article id with its ISBN strings.
 */
package de.obviza.shared.data.net.app.dto.response.shop

import kotlinx.serialization.Serializable

@Serializable
data class ArticleBaseWithIsbnsInfo(
    val id: Int,
    val isbns: List<String>,
)
