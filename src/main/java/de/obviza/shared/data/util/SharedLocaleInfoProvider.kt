package de.obviza.shared.data.util

import java.util.Locale

/**
 * Reads the device locale.
 */
class SharedLocaleInfoProvider {
    /** ISO 639 language code of the device locale, e.g. "de". */
    fun getLocaleLanguage(): String = Locale.getDefault().language

    /** ISO 3166 country code of the device locale, e.g. "DE"; empty when the locale has none. */
    fun getLocalCountryCode(): String = Locale.getDefault().country
}
