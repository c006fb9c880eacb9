package de.obviza.shared.domain.interactor.settings.design

import de.obviza.shared.domain.data_store.settings.DesignSettingsDataStore
import de.obviza.shared.domain.model.settings.SettingsDataModel

/**
 * use case that provides the ability to update the [DesignSettingsDataStore]
 */
class DesignSettingsDataUpdateSetInteractor(
    private val designSettingsDataStore: DesignSettingsDataStore
) {

    /**
     * Any Update type argument is accepted here; the store alone decides how each one is applied.
     */
    suspend fun exec(model: SettingsDataModel.Update<*>): Result<Unit> {
        return designSettingsDataStore.handleSettingsDataUpdate(model)
    }

}
