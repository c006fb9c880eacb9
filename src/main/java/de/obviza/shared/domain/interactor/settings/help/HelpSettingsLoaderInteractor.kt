/*
 * Asks HelpSettingsDataStore to load help settings data, reporting only success or failure.
 */
package de.obviza.shared.domain.interactor.settings.help

import de.obviza.shared.domain.data_store.settings.HelpSettingsDataStore

class HelpSettingsLoaderInteractor(
    private val helpSettingsDataStore: HelpSettingsDataStore
) {
    suspend fun exec(): Result<Unit> = helpSettingsDataStore.loadSettingsData()
}
