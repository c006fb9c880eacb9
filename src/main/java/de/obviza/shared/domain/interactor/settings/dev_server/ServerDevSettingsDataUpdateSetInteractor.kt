/*
 * Passes a settings update to ServerDevSettingsDataStore for the server dev screen and returns the
 * store's Result unchanged.
 */
package de.obviza.shared.domain.interactor.settings.dev_server

import de.obviza.shared.domain.data_store.settings.ServerDevSettingsDataStore
import de.obviza.shared.domain.model.settings.SettingsDataModel

class ServerDevSettingsDataUpdateSetInteractor(
    private val serverDevSettingsDataStore: ServerDevSettingsDataStore,
) {

    /**
     * Update<*> accepts an update of any value type.
     */
    suspend fun exec(model: SettingsDataModel.Update<*>): Result<Unit> =
        serverDevSettingsDataStore.handleSettingsDataUpdate(model = model)

}
