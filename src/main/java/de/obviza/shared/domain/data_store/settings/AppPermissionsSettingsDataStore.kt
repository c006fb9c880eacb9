package de.obviza.shared.domain.data_store.settings

import de.obviza.shared.domain.model.settings.SettingsDataHolder
import kotlinx.coroutines.flow.Flow

interface AppPermissionsSettingsDataStore {

    /**
     * The Result carries no data; settings are read from dataFlow.
     */
    suspend fun loadData(): Result<Unit>

    val dataFlow: Flow<SettingsDataHolder>

}
