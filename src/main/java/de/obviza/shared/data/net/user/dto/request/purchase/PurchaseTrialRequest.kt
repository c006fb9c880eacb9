/*
 * Serializable trial purchase request; contentIdentifier alone is nullable, transactionIdentifier
 * and extended are not.
 */
package de.obviza.shared.data.net.user.dto.request.purchase

import kotlinx.serialization.Serializable

@Serializable
data class PurchaseTrialRequest(
    val contentIdentifier: String?,
    val transactionIdentifier: String,
    val extended: Boolean,
)
