/*
 * Supported app languages as singletons with a display name and a code, plus lookups that fall
 * back to German.
 */
package de.obviza.shared.domain.util

sealed class Language(val name: String, val code: String) {

    object English : Language(name = "English", code = "en")

    object German : Language(name = "German", code = "de")

    override fun toString(): String {
        return name
    }

    companion object {
        /**
         * Matching ignores case, so "ENGLISH" gives English, while null or any other name, such as
         * "French", gives German.
         */
        fun getLanguageByName(name: String?): Language {
            return when (name?.lowercase()) {
                English.toString().lowercase() -> English
                else -> German
            }
        }

        fun getLanguageByCode(code: String?): Language {
            // The input is lowercased before it is compared with "en", so "EN" gives English and
            // null gives German.
            return when (code?.lowercase()) {
                English.code -> English
                else -> German
            }
        }
    }
}
