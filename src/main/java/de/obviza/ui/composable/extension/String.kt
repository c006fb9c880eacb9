/*
 * Parses the receiver as HTML into a Spanned using compact mode.
 */
package de.obviza.ui.composable.extension

import android.text.Spanned
import androidx.core.text.HtmlCompat

fun String.fromHtml(): Spanned {
    return HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_COMPACT)
}
