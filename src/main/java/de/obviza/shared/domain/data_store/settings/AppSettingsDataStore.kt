/*
 * Loads settings through a Result<Unit> call whose data is read from settingsFlow, and maps a
 * chosen SettingsDataModel to a DataBundle.
 */
package de.obviza.shared.domain.data_store.settings

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.settings.SettingsDataHolder
import de.obviza.shared.domain.model.settings.SettingsDataModel
import kotlinx.coroutines.flow.Flow

interface AppSettingsDataStore {

    suspend fun loadSettingsData(): Result<Unit>

    suspend fun getSettingsDataBundle(
        setting: SettingsDataModel,
    ): Result<DataBundle>

    val settingsFlow: Flow<SettingsDataHolder>

}
