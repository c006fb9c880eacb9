/*
 * Pairs each rich-text style with two script call strings on RE: setValue applies the style and
 * hasValue asks whether it is present.
 */
package de.obviza.ui.composable.rich_text.model

import androidx.compose.ui.graphics.Color
import de.obviza.shared.domain.extension.emptyString
import de.obviza.ui.composable.extension.toHex

sealed class RichStyle(
    val setValue: String,
    val hasValue: String
) {

    data object Bold :
        RichStyle(setValue = "RE.setBold()", hasValue = "RE.hasBold()")

    data object Italic :
        RichStyle(setValue = "RE.setItalic()", hasValue = "RE.hasItalic()")

    data object Underline :
        RichStyle(setValue = "RE.setUnderline()", hasValue = "RE.hasUnderline()")

    data object Strikethrough :
        RichStyle(setValue = "RE.setStrikeThrough()", hasValue = "RE.hasStrikeThrough()")

    /**
     * TextColor is a plain class, not a data object, so two instances with the same color are not
     * equal; both strings embed the color's toHex() text.
     */
    class TextColor(val textColor: Color) :
        RichStyle(
            setValue = "RE.setTextColor('${textColor.toHex()}')",
            hasValue = "RE.hasTextColor('${textColor.toHex()}')"
        )

    data object ClearFormat :
        RichStyle(setValue = "RE.removeFormat()", hasValue = emptyString())
}
