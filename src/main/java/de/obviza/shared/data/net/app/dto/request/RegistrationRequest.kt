/*
 * Holds the data sent to register a user, made serializable with kotlinx.serialization.
 */
package de.obviza.shared.data.net.app.dto.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * bookInAppId is encoded under the key contentIdentifier, and refererId, source and bookInAppId
 * may be null.
 */
@Serializable
data class RegistrationRequest(
    val app: String,
    val firstName: String,
    val lastName: String,
    val email: String,
    val password: String,
    val refererId: Int?,
    val source: String?,
    val group: String,
    @SerialName("contentIdentifier")
    val bookInAppId: String?
)
