package de.obviza.shared.domain.data_store.settings

import de.obviza.shared.domain.model.settings.SettingsDataHolder
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.type.ServerDevSettingType
import kotlinx.coroutines.flow.Flow

interface ServerDevSettingsDataStore {
    val settingsFlow: Flow<SettingsDataHolder>
    /**
     * Emits ServerDevSettingType values, not SettingsDataHolder, so it is collected separately
     * from settingsFlow.
     */
    val itemActionFlow: Flow<ServerDevSettingType>
    suspend fun handleSettingsDataUpdate(model: SettingsDataModel.Update<*>): Result<Unit>
}
