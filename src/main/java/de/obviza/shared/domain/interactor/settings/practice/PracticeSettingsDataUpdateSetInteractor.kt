/*
 * Passes one practice settings update straight to the data store and returns the store's result.
 */
package de.obviza.shared.domain.interactor.settings.practice

import de.obviza.shared.domain.data_store.settings.PracticeSettingsDataStore
import de.obviza.shared.domain.model.settings.SettingsDataModel

class PracticeSettingsDataUpdateSetInteractor(
    private val practiceSettingsDataStore: PracticeSettingsDataStore,
) {
    /**
     * Accepts an update of any value type; nothing is checked here.
     */
    suspend fun exec(model: SettingsDataModel.Update<*>): Result<Unit> {
        return practiceSettingsDataStore.handleSettingsDataUpdate(model)
    }
}
