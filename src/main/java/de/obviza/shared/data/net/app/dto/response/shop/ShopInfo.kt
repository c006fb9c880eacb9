/*
 * Serializable shop details with nested publisher, subject and target-group lists; no field has a
 * default, so decoding needs every key.
 */
package de.obviza.shared.data.net.app.dto.response.shop

import kotlinx.serialization.Serializable

@Serializable
data class ShopInfo(
    val id: String,

    val name: String,

    val publishers: List<Publisher>,

    val subjects: List<Subject>,

    val targetGroups: List<TargetGroup>,
)
