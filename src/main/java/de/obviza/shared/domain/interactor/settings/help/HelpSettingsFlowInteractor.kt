/*
 * Exposes HelpSettingsDataStore's settings stream so callers can collect SettingsDataHolder
 * updates.
 */
package de.obviza.shared.domain.interactor.settings.help

import de.obviza.shared.domain.data_store.settings.HelpSettingsDataStore
import de.obviza.shared.domain.model.settings.SettingsDataHolder
import kotlinx.coroutines.flow.Flow

class HelpSettingsFlowInteractor(
    private val helpSettingsDataStore: HelpSettingsDataStore
) {
    /**
     * Each call reads the store's settingsFlow property.
     */
    fun exec(): Flow<SettingsDataHolder> = helpSettingsDataStore.settingsFlow
}
