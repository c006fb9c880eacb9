package de.obviza.shared.data.net.user.dto.response

import kotlinx.serialization.Serializable

/**
 * All four properties lack defaults, so decoding fails if any field is missing.
 */
@Serializable
data class PurchasePromoDarwinOfferSignContent(
  val signature: String,
  val timestamp: Long,
  val nonce: String,
  val keyIdentifier: String,
)
