package de.obviza.shared.domain.interactor.settings.design

import de.obviza.shared.domain.data_store.settings.DesignSettingsDataStore

/**
 * use case that loads the data of [DesignSettingsDataStore]
 */
class DesignSettingsDataLoaderInteractor(
    private val designSettingsDataStore: DesignSettingsDataStore
) {

    /**
     * Delegates loading to the store and returns its Result unchanged.
     */
    suspend fun exec(): Result<Unit> {
        return designSettingsDataStore.loadSettingsData()
    }

}
