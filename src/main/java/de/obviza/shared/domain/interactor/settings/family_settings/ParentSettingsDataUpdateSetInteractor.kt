/*
 * Forwards one settings update, whatever its value type, to the parent settings store and returns
 * its Result<Boolean>, so a failure can reach the caller inside the Result.
 */
package de.obviza.shared.domain.interactor.settings.family_settings

import de.obviza.shared.domain.data_store.settings.ParentSettingsDataStore
import de.obviza.shared.domain.model.settings.SettingsDataModel

class ParentSettingsDataUpdateSetInteractor(private val familySettingsDataStore: ParentSettingsDataStore) {
    suspend fun exec(model: SettingsDataModel.Update<*>): Result<Boolean> {
        return familySettingsDataStore.handleSettingsDataUpdate(model)
    }
}
