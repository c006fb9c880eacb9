/*
 * Parsed deeplink data: the input link as received, its decoded form, and a name-to-value
 * parameter map.
 */
package de.obviza.shared.domain.util.deeplink

data class LinkDataInfo(
    val inputLink: String,
    val decodedLink: String,
    val params: Map<String, String>
)
