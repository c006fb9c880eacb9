/*
 * Holds a bundle name together with the integer ids of its articles, and kotlinx serialization can
 * encode and decode it.
 */
package de.obviza.shared.data.net.app.dto.response.shop

import kotlinx.serialization.Serializable

@Serializable
data class BookBundle(
    val bookBundleName: String,
    val articleIds: List<Int>
)
