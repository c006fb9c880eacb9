/*
 * Reads and stores the app theme for the current user in the app settings, and notifies one
 * optional listener when the theme is set.
 */
package de.obviza.shared.data.manager

import de.obviza.shared.domain.manager.ThemeManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.util.Theme

class ThemeManagerImpl(
    private val appSettingsManager: AppSettingsManager
) : ThemeManager {
    private var observer: ((Theme) -> Unit)? = null

    override fun getCurrentTheme(): Theme {
        // The name stored for the current user is turned back into a Theme through
        // Theme.getThemeByName.
        return appSettingsManager.getCurrentUserId()
            .let(appSettingsManager::getUserAppTheme)
            .let(Theme.Companion::getThemeByName)
    }

    override fun setCurrentTheme(theme: Theme): Boolean {
        val currentUserId = appSettingsManager.getCurrentUserId()
        // The theme is saved as its toString text before the listener runs, so the setting is
        // already written when the listener is called. The method returns true in every case.
        appSettingsManager.setUserAppTheme(currentUserId, theme.toString())
        observer?.invoke(theme)
        return true
    }

    override fun setObserver(observer: (Theme) -> Unit) {
        this.observer = observer
    }

    override fun removeObserver() {
        this.observer = null
    }
}
