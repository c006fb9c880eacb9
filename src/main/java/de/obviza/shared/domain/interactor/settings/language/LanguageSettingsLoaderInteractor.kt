/*
 * Asks LanguageSettingsDataStore to load its language list data, reporting only success or failure
 * as Result<Unit>.
 */
package de.obviza.shared.domain.interactor.settings.language

import de.obviza.shared.domain.data_store.settings.LanguageSettingsDataStore

class LanguageSettingsLoaderInteractor(
    private val languageSettingsDataStore: LanguageSettingsDataStore
) {
    suspend fun exec(): Result<Unit> = languageSettingsDataStore.loadListData()
}
