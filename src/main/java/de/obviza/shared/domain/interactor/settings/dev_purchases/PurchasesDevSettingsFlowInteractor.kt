/*
 * Exposes the purchases dev settings stream by reading the settingsFlow property of
 * PurchasesDevSettingsDataStore.
 */
package de.obviza.shared.domain.interactor.settings.dev_purchases

import de.obviza.shared.domain.data_store.settings.PurchasesDevSettingsDataStore
import de.obviza.shared.domain.model.settings.SettingsDataHolder
import kotlinx.coroutines.flow.Flow

class PurchasesDevSettingsFlowInteractor(
    private val purchasesDevSettingsDataStore: PurchasesDevSettingsDataStore,
) {

    /**
     * The property is read on each exec, so whether collectors share one stream depends on the
     * store.
     */
    fun exec(): Flow<SettingsDataHolder> = purchasesDevSettingsDataStore.settingsFlow

}
