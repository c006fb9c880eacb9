/*
 * Starts a load of app-permissions settings through the data store and returns its Result<Unit>,
 * so callers see success or failure as a value.
 */
package de.obviza.shared.domain.interactor.settings.app

import de.obviza.shared.domain.data_store.settings.AppPermissionsSettingsDataStore

class AppPermissionsSettingsLoaderInteractor(
    private val appPermissionsSettingsDataStore: AppPermissionsSettingsDataStore
) {

    suspend fun exec(): Result<Unit> {
        return appPermissionsSettingsDataStore.loadData()
    }
}
