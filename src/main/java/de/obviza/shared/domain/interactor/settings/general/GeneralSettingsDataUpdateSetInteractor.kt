/*
 * Forwards one settings update model, whatever its type argument, to the general settings data
 * store and returns the store handler's result unchanged.
 */
package de.obviza.shared.domain.interactor.settings.general

import de.obviza.shared.domain.data_store.settings.GeneralSettingsDataStore
import de.obviza.shared.domain.model.settings.SettingsDataModel

class GeneralSettingsDataUpdateSetInteractor(
    private val generalSettingsDataStore: GeneralSettingsDataStore
) {
    suspend fun exec(model: SettingsDataModel.Update<*>) =
        generalSettingsDataStore.handleSettingsDataUpdate(model)
}
