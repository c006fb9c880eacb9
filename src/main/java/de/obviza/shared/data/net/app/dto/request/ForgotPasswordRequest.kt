package de.obviza.shared.data.net.app.dto.request

import kotlinx.serialization.Serializable

/**
 * Request body for a password reset.
 *
 * [app] identifies the app, [email] the account's e-mail address.
 */
@Serializable
data class ForgotPasswordRequest(
    val app: String,
    val email: String,
)
