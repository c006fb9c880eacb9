package de.obviza.shared.domain.interactor.settings.design

import de.obviza.shared.domain.data_store.settings.DesignSettingsDataStore
import de.obviza.shared.domain.model.settings.SettingsDataHolder
import kotlinx.coroutines.flow.Flow

/**
 * use case that returns a [Flow] of [SettingsDataHolder] of the [DesignSettingsDataStore]
 */
class DesignSettingsFlowInteractor(
    private val designSettingsDataStore: DesignSettingsDataStore
) {

    /**
     * Returns the store's settings flow without mapping or collecting it.
     */
    fun exec(): Flow<SettingsDataHolder> {
        return designSettingsDataStore.getSettingsFlow()
    }

}
