package de.obviza.p6p.acs.basic.html

import org.apache.commons.lang3.StringEscapeUtils

/**
 * Decodes the escapes that answer texts may carry: HTML entities ("&amp;", "&eacute;", "&#233;")
 * and Java-style unicode escapes ("\u003C").
 */
object HtmlEntityDecoder {

    private val unicodeEscape = Regex("\\\\u([0-9a-fA-F]{4})")

    fun unescapeHtml(text: String): String = StringEscapeUtils.unescapeHtml4(text)

    fun decodeUnicodeEscapes(text: String): String =
        unicodeEscape.replace(text) { it.groupValues[1].toInt(16).toChar().toString() }
}
