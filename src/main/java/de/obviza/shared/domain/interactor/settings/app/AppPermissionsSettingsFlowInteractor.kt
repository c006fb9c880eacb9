/*
 * Hands out the app-permissions data store's dataFlow of SettingsDataHolder as is;
 * AppPermissionsSettingsLoaderInteractor asks the same store type to loadData.
 */
package de.obviza.shared.domain.interactor.settings.app

import de.obviza.shared.domain.data_store.settings.AppPermissionsSettingsDataStore
import de.obviza.shared.domain.model.settings.SettingsDataHolder
import kotlinx.coroutines.flow.Flow

class AppPermissionsSettingsFlowInteractor(
    private val appPermissionsSettingsDataStore: AppPermissionsSettingsDataStore
) {

    fun exec(): Flow<SettingsDataHolder> {
        return appPermissionsSettingsDataStore.dataFlow
    }
}
