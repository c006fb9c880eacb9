/*
 * Holds a required token together with a required short link.
 */
package de.obviza.sync2.util.deeplinks.app_link

data class NewLinkResponse(
    val token: String,
    val shortLink: String
)
