package de.obviza.shared.data.util

/**
 * Section for parsing html source data.
 *
 * @param accentColor to parse html "strong" tags.
 * @param decodeHtmlEntities to disable HTML entities decoding.
 */
data class HtmlSourceArgs(
    val accentColor: Int? = null,
    val decodeHtmlEntities: Boolean = true
)
