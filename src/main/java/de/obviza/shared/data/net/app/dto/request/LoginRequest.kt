package de.obviza.shared.data.net.app.dto.request

import kotlinx.serialization.Serializable

/**
 * Login request carrying the account's credentials.
 */
@Serializable
data class LoginRequest(
    val username: String,
    val password: String,
)
