package de.obviza.shared.domain.manager

import de.obviza.shared.domain.util.Theme

interface ThemeManager {
    val currentTheme: Theme

    /**
     * Returns Boolean, like setCurrentLanguage in LanguageManager.
     */
    fun setCurrentTheme(theme: Theme): Boolean
    fun setObserver(observer: (Theme) -> Unit)
    fun removeObserver()
}
