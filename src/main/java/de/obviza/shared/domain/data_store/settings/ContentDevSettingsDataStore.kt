/*
 * Exposes content developer settings as a flow, applies updates of any payload type, and creates a
 * subject, reporting its outcome as a MessageInfo inside the Result.
 */
package de.obviza.shared.domain.data_store.settings

import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.settings.SettingsDataHolder
import de.obviza.shared.domain.model.settings.SettingsDataModel
import kotlinx.coroutines.flow.Flow

interface ContentDevSettingsDataStore {

    fun getSettingsDataFlow(): Flow<SettingsDataHolder>

    suspend fun handleSettingsDataUpdate(model: SettingsDataModel.Update<*>): Result<Unit>

    suspend fun createSubject(): Result<MessageInfo>

}
