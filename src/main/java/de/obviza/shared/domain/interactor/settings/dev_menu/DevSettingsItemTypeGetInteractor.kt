/*
 * Forwards a clicked settings item to DevSettingsDataStore and returns the item type it resolves,
 * wrapped in Result.
 */
package de.obviza.shared.domain.interactor.settings.dev_menu

import de.obviza.shared.domain.data_store.settings.DevSettingsDataStore
import de.obviza.shared.domain.model.settings.SettingsDataModel

class DevSettingsItemTypeGetInteractor(
    private val devSettingsDataStore: DevSettingsDataStore,
) {

    /**
     * Nothing is caught here; the Result is the store's own.
     */
    suspend fun exec(item: SettingsDataModel): Result<SettingsDataModel.Type> =
        devSettingsDataStore.handleItemClick(model = item)

}
