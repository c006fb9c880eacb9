/*
 * Asks AppSettingsDataStore to load settings data, reporting success or failure as a Result.
 */
package de.obviza.shared.domain.interactor.settings.app

import de.obviza.shared.domain.data_store.settings.AppSettingsDataStore

class AppSettingsLoaderInteractor(
    private val appSettingsDataStore: AppSettingsDataStore
) {
    suspend fun exec(): Result<Unit> {
        return appSettingsDataStore.loadSettingsData()
    }
}
