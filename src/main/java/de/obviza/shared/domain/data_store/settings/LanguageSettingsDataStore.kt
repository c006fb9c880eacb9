/*
 * Loads the language list, read through settingsFlow, and applies a selection, returning the
 * chosen Language inside the Result.
 */
package de.obviza.shared.domain.data_store.settings

import de.obviza.shared.domain.model.settings.SettingsDataHolder
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.util.Language
import kotlinx.coroutines.flow.Flow

interface LanguageSettingsDataStore {

    suspend fun loadListData(): Result<Unit>

    val settingsFlow: Flow<SettingsDataHolder>

    suspend fun selectLanguage(model: SettingsDataModel.Update<*>): Result<Language>

}
