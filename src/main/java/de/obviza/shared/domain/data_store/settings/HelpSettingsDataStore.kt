/*
 * Loads help settings with a Result<Unit> call, exposes them through settingsFlow, and maps a
 * settings type, possibly null, to a DataBundle.
 */
package de.obviza.shared.domain.data_store.settings

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.settings.SettingsDataHolder
import de.obviza.shared.domain.model.settings.SettingsDataModel
import kotlinx.coroutines.flow.Flow

interface HelpSettingsDataStore {

    suspend fun loadSettingsData(): Result<Unit>

    val settingsFlow: Flow<SettingsDataHolder>

    suspend fun getHelpSettingsTypeDataBundle(
        type: SettingsDataModel.Type?,
    ): Result<DataBundle>

}
