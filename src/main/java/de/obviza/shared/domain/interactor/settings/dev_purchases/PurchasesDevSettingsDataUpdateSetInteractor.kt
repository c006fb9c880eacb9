/*
 * Passes a settings update to PurchasesDevSettingsDataStore for the purchases dev screen and
 * returns the store's Result unchanged.
 */
package de.obviza.shared.domain.interactor.settings.dev_purchases

import de.obviza.shared.domain.data_store.settings.PurchasesDevSettingsDataStore
import de.obviza.shared.domain.model.settings.SettingsDataModel

class PurchasesDevSettingsDataUpdateSetInteractor(
    private val purchasesDevSettingsDataStore: PurchasesDevSettingsDataStore,
) {

    /**
     * The star projection lets an Update of any value type through.
     */
    suspend fun exec(model: SettingsDataModel.Update<*>): Result<Unit> =
        purchasesDevSettingsDataStore.handleSettingsDataUpdate(model = model)

}
