/*
 * Pairs a serializable payload of any type with metadata holding a total count and, when present,
 * the search filter behind it.
 */
package de.obviza.shared.data.net.app.dto.common

import kotlinx.serialization.Serializable

@Serializable
class ShopResult<T>(
    val meta: Meta,
    val data: T
) {

    @Serializable
    data class Meta(
        val total: Int,
        val searchFilter: SearchFilter? = null
    )

    /**
     * Only shopId is required when decoding; the other criteria default to null when missing and
     * can be changed afterwards.
     */
    @Serializable
    data class SearchFilter(
        val shopId: String,
        var publisherId: String? = null,
        var subjectId: String? = null,
        var targetGroupId: String? = null,
        var query: String? = null,
    )
}
