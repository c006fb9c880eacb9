/*
 * Exposes the settings flow held by AppSettingsDataStore so callers can collect SettingsDataHolder
 * values.
 */
package de.obviza.shared.domain.interactor.settings.app

import de.obviza.shared.domain.data_store.settings.AppSettingsDataStore
import de.obviza.shared.domain.model.settings.SettingsDataHolder
import kotlinx.coroutines.flow.Flow

class AppSettingsFlowInteractor(
    private val appSettingsDataStore: AppSettingsDataStore
) {
    fun exec(): Flow<SettingsDataHolder> {
        // Reads the store's settingsFlow property directly; no operators are applied.
        return appSettingsDataStore.settingsFlow
    }
}
