/*
 * Exposes the server dev settings stream as the settingsFlow property of
 * ServerDevSettingsDataStore, with no mapping.
 */
package de.obviza.shared.domain.interactor.settings.dev_server

import de.obviza.shared.domain.data_store.settings.ServerDevSettingsDataStore
import de.obviza.shared.domain.model.settings.SettingsDataHolder
import kotlinx.coroutines.flow.Flow

class ServerDevSettingsFlowInteractor(
    private val serverDevSettingsDataStore: ServerDevSettingsDataStore,
) {

    /**
     * The property is read anew on each exec call.
     */
    fun exec(): Flow<SettingsDataHolder> = serverDevSettingsDataStore.settingsFlow

}
