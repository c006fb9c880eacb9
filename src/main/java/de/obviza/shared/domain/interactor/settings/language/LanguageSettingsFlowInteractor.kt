package de.obviza.shared.domain.interactor.settings.language

import de.obviza.shared.domain.data_store.settings.LanguageSettingsDataStore
import de.obviza.shared.domain.model.settings.SettingsDataHolder
import kotlinx.coroutines.flow.Flow

/**
 * Gives you a flow with the latest language settings data.
 *
 * @see LanguageSettingsDataStore.settingsFlow
 */
class LanguageSettingsFlowInteractor(
    private val languageSettingsDataStore: LanguageSettingsDataStore
) {
    /**
     * No mapping, filtering or loading happens here, so emissions match what the store's
     * settingsFlow emits.
     */
    fun exec(): Flow<SettingsDataHolder> = languageSettingsDataStore.settingsFlow
}
