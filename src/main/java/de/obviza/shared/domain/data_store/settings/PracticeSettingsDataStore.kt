/*
 * Practice settings contract: callers observe holders through a flow and push single-setting
 * updates, each reported as a valueless Result.
 */
package de.obviza.shared.domain.data_store.settings

import de.obviza.shared.domain.model.settings.SettingsDataHolder
import de.obviza.shared.domain.model.settings.SettingsDataModel
import kotlinx.coroutines.flow.Flow

interface PracticeSettingsDataStore {
    fun getSettingsDataFlow(): Flow<SettingsDataHolder>

    suspend fun handleSettingsDataUpdate(model: SettingsDataModel.Update<*>): Result<Unit>
}
