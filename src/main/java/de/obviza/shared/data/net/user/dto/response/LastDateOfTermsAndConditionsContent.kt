/*
 * Holds a single Long result decoded through kotlinx.serialization.
 */
package de.obviza.shared.data.net.user.dto.response

import kotlinx.serialization.Serializable

@Serializable
data class LastDateOfTermsAndConditionsContent(
    val result: Long
)
