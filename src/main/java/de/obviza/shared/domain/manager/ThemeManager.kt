package de.obviza.shared.domain.manager

import de.obviza.shared.domain.util.Theme

/**
 * Contract for reading, setting and observing the current theme.
 */
interface ThemeManager {
    @Suppress("INAPPLICABLE_JVM_NAME")
    val currentTheme: Theme
        /**
         * Renamed on the JVM so this getter does not clash with getCurrentTheme.
         */
        @JvmName("currentThemeValue") get() = getCurrentTheme()
    fun getCurrentTheme(): Theme

    fun setCurrentTheme(theme: Theme): Boolean
    fun setObserver(observer: (Theme) -> Unit)
    fun removeObserver()
}
