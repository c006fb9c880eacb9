/*
 * Holds one set of session, user, role and account fields as an immutable value that
 * kotlinx.serialization can decode and encode.
 */
package de.obviza.shared.data.net.app.dto.response

import kotlinx.serialization.Serializable

/**
 * Every property is non-null and has no default, so decoding fails with a SerializationException
 * if any field is missing or null.
 */
@Serializable
data class LoginContent(
    val jossoSessionId: String,
    val isFirstWebLogin: Boolean,
    val p6pSessionToken: String,
    val userDnsId: String,
    val email: String,
    val displayName: String,
    val firstName: String,
    val lastName: String,
    val serverTime: String,
    val roles: List<String>,
    val registrationDate: String,
    val p6AutologinPassword: String,
    val shopFreeContentsCounts: Int,
    val revisionNumber: Int,
    val mobileGDPRStatus: String,
    val premiumExpirationDate: String
)
