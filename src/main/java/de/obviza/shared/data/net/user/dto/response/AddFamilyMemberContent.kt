/*
 * Serializable add-family-member result; loginLink becomes null when the decoded input omits it.
 */
package de.obviza.shared.data.net.user.dto.response

import kotlinx.serialization.Serializable

@Serializable
data class AddFamilyMemberContent(
    val confirmationNeeded: Boolean,
    val email: String?,
    val loginLink: String? = null,
)
