package de.obviza.shared.domain.model.common

import android.text.Spanned
import android.text.SpannedString

/**
 * The CharSequence members work on the raw HTML, not on the spanned text, so length counts markup
 * characters.
 */
class HtmlSource(
    /**
     * @suppress Get the HTML source code that is used to create the [spannedString]
     */
    internal val htmlText: String,
    /**
     * Get a [Spanned] representation of the HTML text
     */
    val spannedString: Spanned
) : CharSequence by htmlText {

    /**
     * Returns the HTML source, not the displayed text.
     */
    override fun toString(): String = htmlText

    companion object {
        /**
         * Both representations are empty, keeping them consistent.
         */
        internal val Empty = HtmlSource(
            htmlText = "",
            spannedString = SpannedString.valueOf("")
        )
    }

}
