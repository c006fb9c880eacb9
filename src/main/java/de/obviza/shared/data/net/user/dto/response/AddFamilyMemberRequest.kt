/*
 * Serializable name, email and password data; every field is nullable and has no default.
 */
package de.obviza.shared.data.net.user.dto.response

import kotlinx.serialization.Serializable

@Serializable
data class AddFamilyMemberRequest(
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val password: String?,
)
