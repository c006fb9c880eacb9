/*
 * Server dev settings contract with two streams, settings holders and ServerDevSettingType item
 * actions, plus an update call. Implementers supply only the get functions, because both
 * properties default to them.
 */
package de.obviza.shared.domain.data_store.settings

import de.obviza.shared.domain.model.settings.SettingsDataHolder
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.type.ServerDevSettingType
import kotlinx.coroutines.flow.Flow

interface ServerDevSettingsDataStore {
    @Suppress("INAPPLICABLE_JVM_NAME")
    val settingsFlow: Flow<SettingsDataHolder>
        /**
         * Renamed on the JVM so that this getter does not collide with getSettingsFlow().
         */
        @JvmName("settingsFlowValue") get() = getSettingsFlow()
    fun getSettingsFlow(): Flow<SettingsDataHolder>
    @Suppress("INAPPLICABLE_JVM_NAME")
    val itemActionFlow: Flow<ServerDevSettingType>
        @JvmName("itemActionFlowValue") get() = getItemActionFlow()
    fun getItemActionFlow(): Flow<ServerDevSettingType>
    suspend fun handleSettingsDataUpdate(model: SettingsDataModel.Update<*>): Result<Unit>
}
