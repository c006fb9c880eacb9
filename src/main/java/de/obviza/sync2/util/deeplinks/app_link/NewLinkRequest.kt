/*
 * Wraps a LinkBody under the shortLinkRequestBody field for sending.
 */
package de.obviza.sync2.util.deeplinks.app_link

data class NewLinkRequest(
    val shortLinkRequestBody: LinkBody
)
