/*
 * Holds a long link with optional preview title and image.
 */
package de.obviza.sync2.util.deeplinks.app_link

data class LinkBody(
    var longLink: String,
    var previewTitle: String?,
    var previewImage: String?
)
