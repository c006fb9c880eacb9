/*
 * Passes a settings update model to LanguageSettingsDataStore.selectLanguage and returns the
 * resulting Language or failure.
 */
package de.obviza.shared.domain.interactor.settings.language

import de.obviza.shared.domain.data_store.settings.LanguageSettingsDataStore
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.util.Language

class LanguageSettingsDataUpdateInteractor(
    private val languageSettingsDataStore: LanguageSettingsDataStore
) {
    /**
     * Update's type argument is unrestricted here; the store interprets it.
     */
    suspend fun exec(model: SettingsDataModel.Update<*>): Result<Language> =
        languageSettingsDataStore.selectLanguage(model)
}
