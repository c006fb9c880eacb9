/*
 * Holds a resolved link pair in which the long link, the browser link or both may be null.
 */
package de.obviza.shared.domain.util.deeplink

data class DynamicLinkCompat(
    val longLink: String?,
    val browserLink: String?
)
