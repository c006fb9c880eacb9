package de.obviza.shared.data.util

import androidx.core.text.HtmlCompat

import de.obviza.shared.data.extension.decodeHtmlEntities
import de.obviza.shared.domain.model.common.HtmlSource

/**
 * Html creator that converts 'rgb' color styles to hex and flattens styles of
 * non-span tags into inner spans, so that all is rendered in an expected way.
 *
 * E.g. <h1><span style="color: rgb(153, 0, 0);">Hello</span></h1> to
 * <h1><span style="color: #990000;">Hello</span></h1>
 */
class SharedHtmlSourceCreator {

    // Regex for colorTagRegex color tag: <color>text</color> -> <span style="color:#RRGGBB">text</span>
    private val colorTagRegex = Regex("""<color>(.*?)</color>""")

    // rgb(ddd, ddd, ddd) -> #RRGGBB
    private val rgbColorStyleRegex = Regex("""rgb\((\d+),\s*(\d+),\s*(\d+)\)""")

    // matches HTML tags with style attributes
    private val tagWithStyleRegex =
        Regex("""(<(\w+)[^>]*?(style="[^"]*?")[^>]*>)(.*?)(</\2>)""", RegexOption.DOT_MATCHES_ALL)

    /**
     * Creates [HtmlSource] from jvm compatible html string using [HtmlCompat]
     *
     * @param html jvm compatible html string text
     * @param args [HtmlSourceArgs] potential arguments
     * @return [HtmlSource]
     */
    fun fromHtml(html: String, args: HtmlSourceArgs = HtmlSourceArgs()): HtmlSource {
        // Entities are decoded first, so an encoded color tag becomes matchable before the accent
        // color is applied.
        val normalizedText = html
            .decode(decodeHtmlEntities = args.decodeHtmlEntities)
            .applyAccentColor(accentColor = args.accentColor)
        // html keeps the rgb styles as written; only the spanned text gets the flattened,
        // hex-colored markup.
        return HtmlSource(
            htmlText = normalizedText,
            spannedString = HtmlCompat.fromHtml(
                normalizedText.flattenColorStyles(),
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )
        )
    }

    private fun String.decode(decodeHtmlEntities: Boolean): String {
        return if (decodeHtmlEntities) this.decodeHtmlEntities() else this
    }

    private fun String.applyAccentColor(accentColor: Int?): String = if (accentColor != null) {
        // Alpha is dropped and the RGB part is zero-padded to six digits: 0xFF009900 gives #009900.
        val accentColorHex = String.format("%06x", accentColor and 0xFFFFFF)
        // $1 is the text between the tags; the non-greedy match replaces each color pair
        // separately.
        colorTagRegex.replace(this, "<span style=\"color: #$accentColorHex;\">\$1</span>")
    } else {
        this
    }

    private fun String.rgbColorStyleToHex(): String =
        replace(rgbColorStyleRegex) { matchResult ->
            val (red, green, blue) = matchResult.destructured
            // Each channel becomes two lowercase hex digits: rgb(153, 0, 0) gives #990000.
            String.format("#%02x%02x%02x", red.toInt(), green.toInt(), blue.toInt())
        }

    private fun String.flattenColorStyles(): String {
        // The closing tag must have the same name as the opening tag, matched through group 2.
        return tagWithStyleRegex.replace(this) { matchResult ->
            val fullOpenTag = matchResult.groupValues[1]
            val styleContent = matchResult.groupValues[3]
            val modifiedStyle = styleContent.rgbColorStyleToHex()
            val tagContent = matchResult.groupValues[4]
            val closeTag = matchResult.groupValues[5]
            // For a non-span tag, the style is removed from the tag and moved onto a new inner
            // span that wraps the content.
            if (fullOpenTag.startsWith("<span") == false) {
                fullOpenTag.replace(styleContent, "") + "<span $modifiedStyle>$tagContent</span>" + closeTag
            } else {
                // A span keeps its own style, with any rgb color rewritten to hex in place.
                return@replace fullOpenTag.replace(styleContent, modifiedStyle) + tagContent + closeTag
            }
        }
    }
}
