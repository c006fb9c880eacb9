/*
 * Serializable payload of direct translations, which default to null when absent, plus a required
 * revision number.
 */
package de.obviza.shared.data.net.user.dto.response

import kotlinx.serialization.Serializable

@Serializable
data class DictionaryDirectTranslationContent(
    val translations: List<String>? = null,
    val revisionNumber: Int
)
