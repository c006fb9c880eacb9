/*
 * Suspending use case that passes one settings update straight to the data-processing settings
 * store and returns the store's Result unchanged.
 */
package de.obviza.shared.domain.interactor.settings.data_pocessing

import de.obviza.shared.domain.data_store.settings.DataProcessingSettingsDataStore
import de.obviza.shared.domain.model.settings.SettingsDataModel

/**
 * use case that provides the ability to update the [DataProcessingSettingsDataStore]
 */
class DataProcessingSettingsDataUpdateSetInteractor(
    private val dataProcessingSettingsDataStore: DataProcessingSettingsDataStore
) {

    /**
     * The star projection lets an update of any value type through to the store.
     */
    suspend fun exec(model: SettingsDataModel.Update<*>): Result<Unit> {
        return dataProcessingSettingsDataStore.handleSettingsDataUpdate(model)
    }

}
