package de.obviza.shared.data.util

import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.util.Language

class DefaultAppLanguage(
    private val appSettingsManager: AppSettingsManager,
    private val localeInfoProvider: SharedLocaleInfoProvider,
    private val languageSwitcher: SharedAppLanguageSwitcher
) {
    /**
     * The default app language should use the system language only in the first app launch.
     */
    fun setUp() {
        // A null setting marks the first launch. The system locale is used then and saved, so
        // later locale changes are ignored.
        val appLanguage = if (appSettingsManager.appLanguage == null) {
            val localeLanguage = localeInfoProvider.getLocaleLanguage()
            Language.getLanguageByCode(localeLanguage).also { language ->
                // save the new language to the app settings.
                appSettingsManager.appLanguage = language.name
            }
        } else {
            Language.getLanguageByName(appSettingsManager.appLanguage)
        }
        languageSwitcher.setLanguage(appLanguage)
    }

}
