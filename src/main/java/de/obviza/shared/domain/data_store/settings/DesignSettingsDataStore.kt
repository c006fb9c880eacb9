/*
 * Loads design settings with a Result<Unit> call, exposes them through getSettingsFlow, and
 * applies updates of any payload type.
 */
package de.obviza.shared.domain.data_store.settings

import de.obviza.shared.domain.model.settings.SettingsDataHolder
import de.obviza.shared.domain.model.settings.SettingsDataModel
import kotlinx.coroutines.flow.Flow

interface DesignSettingsDataStore {

    suspend fun loadSettingsData(): Result<Unit>

    fun getSettingsFlow(): Flow<SettingsDataHolder>

    suspend fun handleSettingsDataUpdate(model: SettingsDataModel.Update<*>): Result<Unit>

}
