/*
 * Serializable article summary; no field has a default, so decoding fails when any field is
 * missing.
 */
package de.obviza.shared.data.net.app.dto.response.shop

import kotlinx.serialization.Serializable

@Serializable
data class ArticleBaseInfo(
    val id: Int,
    val name: String,
    val imageUrl: String,
    val inAppIds: List<String>,
    val comingSoon: Boolean,
    val isbns: List<String>
)
