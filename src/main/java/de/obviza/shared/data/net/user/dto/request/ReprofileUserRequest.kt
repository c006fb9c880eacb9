/*
 * Serializable request body with a user id, first name, email and a last name that may be null.
 */
package de.obviza.shared.data.net.user.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class ReprofileUserRequest(
    val userId: String,
    val firstName: String,
    val lastName: String?,
    val email: String
)
