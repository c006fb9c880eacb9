/*
 * Serializable request body holding a user's email, name and message, all non-null.
 */
package de.obviza.shared.data.net.user.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class ReportCardRequest(
    val userEmail: String,
    val userName: String,
    val userMessage: String,
)
