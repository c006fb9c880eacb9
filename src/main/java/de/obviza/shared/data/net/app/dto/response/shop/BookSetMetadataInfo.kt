/*
 * Carries only a book set's id and its article count.
 */
package de.obviza.shared.data.net.app.dto.response.shop

import kotlinx.serialization.Serializable

@Serializable
data class BookSetMetadataInfo(
    val id: Int,
    val articlesCount: Int,
)
