package de.obviza.shared.domain.manager

import de.obviza.shared.domain.util.Language

/**
 * setObserver and removeObserver take no key, so observers are not told apart.
 */
interface LanguageManager {
    @Suppress("INAPPLICABLE_JVM_NAME")
    val currentLanguage: Language
        @JvmName("currentLanguageValue") get() = getCurrentLanguage()
    fun getCurrentLanguage(): Language

    /**
     * Sets language which should be always cached locally. Returns true in case the value
     * has been changed.
     */
    fun setCurrentLanguage(language: Language): Boolean

    /**
     * Should be called from the base activity of the app
     */
    fun setObserver(observer: (Language) -> Unit)

    /**
     * Should be called from the base activity of the app
     */
    fun removeObserver()
}
