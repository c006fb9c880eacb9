/*
 * Serializable request body holding a single required, non-null firstSource string.
 */
package de.obviza.shared.data.net.user.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class UserCameFromSurveyRequest(
    val firstSource: String
)
