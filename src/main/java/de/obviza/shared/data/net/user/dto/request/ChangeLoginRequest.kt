/*
 * Serializable request body pairing the current login with the replacement login.
 */
package de.obviza.shared.data.net.user.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class ChangeLoginRequest(
    val oldlogin: String,
    val newlogin: String,
)
