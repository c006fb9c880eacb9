package de.obviza.shared.teltetec.data.manager

/**
 * Enum class to handle supported languages.
 */
enum class TeltetecLanguage(val isoCode: String) {
    /**
     * isoCode values are compared by exact, case-sensitive equality in isLanguagesSupported.
     */
    GERMAN("de"),
    ENGLISH("en")
}
