package de.obviza.sync2.util

import android.text.Spanned

import androidx.core.text.HtmlCompat

object HtmlUtil {

    private val rgbColorStyleRegex = "rgb\\((\\d+),\\s*(\\d+),\\s*(\\d+)\\)".toRegex()
    /**
     * Groups are 1 the opening tag, 2 the tag name, 3 the style attribute, 4 the inner content and
     * 5 the closing tag. The \2 back-reference makes the closing tag match the opening tag's name.
     */
    private val tagWithStyleRegex =
        "(<(\\w+)[^>]*?(style=\"[^\"]*?\")[^>]*>)(.*?)(</\\2>)".toRegex(RegexOption.DOT_MATCHES_ALL)

    // converts style="color: rgb(r,g,b)" to hex color style="color: #rrggbb"
    private fun String.rgbColorStyleToHex(): String = rgbColorStyleRegex.replace(this) { result ->
        val (r, g, b) = result.destructured
        // rgb(255, 12, 120) becomes #ff0c78, with each component written as two lowercase hex
        // digits.
        String.format("#%02x%02x%02x", r.toInt(), g.toInt(), b.toInt())
    }

    // does fromHtml after converting rgb color styles to hex so that the colors are kept
    @JvmStatic
    fun fromHtmlCompat(text: String): Spanned {
        val textWithColorStyles = tagWithStyleRegex.replace(text) { result ->
            // CSS Color style e.g. "color: rgb(255, 12, 120)"
            val (openTag, tagName, colorStyle, innerText, closeTag) = result.destructured
            // Only the rgb(...) part is rewritten, so style="color: rgb(255, 12, 120)" becomes
            // style="color: #ff0c78".
            val hexColor = colorStyle.rgbColorStyleToHex()

            // avoid CSS-color-style-only span tags to be removed by the fromHtml conversion
            if (!openTag.startsWith("<span")) {
                // A tag other than span keeps its other attributes, and its colour moves onto an
                // inner span that fromHtml keeps as a coloured span.
                val tagWithoutColor = openTag.replace(colorStyle, "")
                val spanWithOnlyHexColorStyle = "<span $hexColor>$innerText</span>"
                tagWithoutColor + spanWithOnlyHexColorStyle + closeTag
            } else {
                val spanWithOnlyHexColorStyle = openTag.replace(colorStyle, hexColor)
                spanWithOnlyHexColorStyle + innerText + closeTag
            }
        }
        return HtmlCompat.fromHtml(textWithColorStyles, HtmlCompat.FROM_HTML_MODE_COMPACT)
    }
}
