/*
 * Formats epoch milliseconds with a SimpleDateFormat built once from the pattern and language
 * code, falling back to the device locale.
 */
package de.obviza.shared.data.util

import de.obviza.shared.domain.util.Language

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class SharedDateFormatter(pattern: String, language: Language? = null) {
    private val dateFormatter: SimpleDateFormat = SimpleDateFormat(
        pattern,
        if (language != null) Locale(language.code) else Locale.getDefault()
    ).apply {
        // Output uses GMT, not the device time zone.
        timeZone = TimeZone.getTimeZone("GMT")
    }

    fun format(timeInMillis: Long): String {
        return dateFormatter.format(Date(timeInMillis))
    }
}
