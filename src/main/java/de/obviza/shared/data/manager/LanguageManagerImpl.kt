/*
 * Reads the app language from settings and applies language changes there. A change is applied by
 * the shared switcher, stored in settings, then passed to one optional observer.
 */
package de.obviza.shared.data.manager

import de.obviza.shared.data.util.SharedAppLanguageSwitcher
import de.obviza.shared.domain.manager.LanguageManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.util.Language

class LanguageManagerImpl(
    private val appSettingsManager: AppSettingsManager,
    private val sharedAppLanguageSwitcher: SharedAppLanguageSwitcher
) : LanguageManager {

    /**
     * Holds only one observer, so a new setObserver call replaces the previous one.
     */
    private var observer: ((Language) -> Unit)? = null

    override fun getCurrentLanguage(): Language =
        Language.getLanguageByName(appSettingsManager.appLanguage)

    /**
     * Always returns true; the observer runs only after the new language is already stored.
     */
    override fun setCurrentLanguage(language: Language): Boolean {
        sharedAppLanguageSwitcher.setLanguage(language)
        appSettingsManager.appLanguage = language.toString()
        observer?.invoke(language)
        return true
    }

    override fun setObserver(observer: (Language) -> Unit) {
        this.observer = observer
    }

    override fun removeObserver() {
        observer = null
    }
}
