/*
 * Settings contract that pairs an observable holder flow with a load call and a support
 * web-content bundle. It also takes updates whose Result may carry a follow-up DataBundle or null.
 */
package de.obviza.shared.domain.data_store.settings

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.settings.SettingsDataHolder
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.bundle.WebContentDataBundle
import kotlinx.coroutines.flow.Flow

interface TeltetecSettingsDataStore {
    val settingsDataFlow: Flow<SettingsDataHolder>

    suspend fun loadSettingsData(): Result<Unit>

    suspend fun getSupportDataBundle(): Result<WebContentDataBundle>

    suspend fun handleSettingsDataUpdate(model: SettingsDataModel.Update<*>): Result<DataBundle?>
}
