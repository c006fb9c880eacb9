/*
 * Pairs a nullable long link with a nullable browser link.
 */
package de.obviza.sync2.util.deeplinks.app_link

data class LongLinkResponse(
    val longLink: String?,
    val browserLink: String?
)
