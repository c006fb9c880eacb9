/*
 * Serializable request body carrying user, product and offer identifiers, all required non-null
 * strings.
 */
package de.obviza.shared.data.net.user.dto.request.purchase

import kotlinx.serialization.Serializable

@Serializable
data class PurchasePromoDarwinOfferSignRequest(
    val userId: String,
    val productIdentifier: String,
    val offerIdentifier: String,
)
