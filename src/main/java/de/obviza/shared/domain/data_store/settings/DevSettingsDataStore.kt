/*
 * Loads developer settings, read back through getSettingsFlow, and turns a clicked item into its
 * SettingsDataModel.Type for the caller to act on.
 */
package de.obviza.shared.domain.data_store.settings

import de.obviza.shared.domain.model.settings.SettingsDataHolder
import de.obviza.shared.domain.model.settings.SettingsDataModel
import kotlinx.coroutines.flow.Flow

interface DevSettingsDataStore {

    suspend fun loadSettingsData(): Result<Unit>

    fun getSettingsFlow(): Flow<SettingsDataHolder>

    suspend fun handleItemClick(model: SettingsDataModel): Result<SettingsDataModel.Type>
}
