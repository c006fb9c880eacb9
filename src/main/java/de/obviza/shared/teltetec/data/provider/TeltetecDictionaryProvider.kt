package de.obviza.shared.teltetec.data.provider

/**
 * Picks the recognition dictionary for a subject's classes (lessons and/or topics).
 */
class TeltetecDictionaryProvider {

    /**
     * A dictionary named exactly like one of the classes wins; otherwise the first one whose name
     * contains a class name, ignoring case. Null when none fits.
     */
    fun getDictionaryName(classes: List<String>, dictionaries: List<String>): String? =
        dictionaries.firstOrNull { it in classes }
            ?: dictionaries.firstOrNull { dictionary ->
                classes.any { it.isNotBlank() && dictionary.contains(it, ignoreCase = true) }
            }
}
