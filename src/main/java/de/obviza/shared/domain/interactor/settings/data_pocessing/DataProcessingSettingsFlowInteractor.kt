package de.obviza.shared.domain.interactor.settings.data_pocessing

import de.obviza.shared.domain.data_store.settings.DataProcessingSettingsDataStore
import de.obviza.shared.domain.model.settings.SettingsDataHolder
import kotlinx.coroutines.flow.Flow

/**
 * use case that returns a [Flow] of [SettingsDataHolder] of the [DataProcessingSettingsDataStore]
 */
class DataProcessingSettingsFlowInteractor(
    private val dataProcessingSettingsDataStore: DataProcessingSettingsDataStore
) {

    /**
     * Returns the store's flow unchanged and collects nothing itself, so subscribers see exactly
     * what the store emits.
     */
    fun exec(): Flow<SettingsDataHolder> {
        return dataProcessingSettingsDataStore.getSettingsFlow()
    }

}
