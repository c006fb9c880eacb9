/*
 * Exposes the itemActionFlow of ServerDevSettingsDataStore, a stream of ServerDevSettingType
 * values kept apart from the settings data stream.
 */
package de.obviza.shared.domain.interactor.settings.dev_server

import de.obviza.shared.domain.data_store.settings.ServerDevSettingsDataStore
import de.obviza.shared.domain.model.settings.type.ServerDevSettingType
import kotlinx.coroutines.flow.Flow

class ServerDevSettingsItemActionFlowInteractor(
    private val serverDevSettingsDataStore: ServerDevSettingsDataStore,
) {

    /**
     * It carries setting types only, not SettingsDataHolder snapshots.
     */
    fun exec(): Flow<ServerDevSettingType> = serverDevSettingsDataStore.itemActionFlow

}
