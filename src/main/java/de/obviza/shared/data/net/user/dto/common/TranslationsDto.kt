/*
 * Wraps a string-to-string map of language strings as a serializable sync object.
 */
package de.obviza.shared.data.net.user.dto.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName("TranslationsDto")
@Serializable
data class TranslationsDto(
    val languageStrings: Map<String, String>,
) : SyncDtoObject()
