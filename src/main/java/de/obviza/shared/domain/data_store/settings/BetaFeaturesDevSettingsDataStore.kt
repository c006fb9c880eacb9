/*
 * Exposes beta-feature developer settings as a flow and applies updates of any payload type,
 * reporting only success or failure; no separate load call is declared.
 */
package de.obviza.shared.domain.data_store.settings

import de.obviza.shared.domain.model.settings.SettingsDataHolder
import de.obviza.shared.domain.model.settings.SettingsDataModel
import kotlinx.coroutines.flow.Flow

interface BetaFeaturesDevSettingsDataStore {

    fun getSettingsDataFlow(): Flow<SettingsDataHolder>

    suspend fun handleSettingsDataUpdate(model: SettingsDataModel.Update<*>): Result<Unit>

}
