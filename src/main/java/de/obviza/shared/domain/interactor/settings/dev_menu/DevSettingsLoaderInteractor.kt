/*
 * Asks DevSettingsDataStore to load the dev menu settings data; success or failure comes back as
 * Result<Unit>.
 */
package de.obviza.shared.domain.interactor.settings.dev_menu

import de.obviza.shared.domain.data_store.settings.DevSettingsDataStore

class DevSettingsLoaderInteractor(
    private val devSettingsDataStore: DevSettingsDataStore,
) {

    suspend fun exec(): Result<Unit> =
        devSettingsDataStore.loadSettingsData()

}
