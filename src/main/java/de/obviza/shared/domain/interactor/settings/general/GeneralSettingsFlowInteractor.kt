/*
 * Hands out the general settings data store's flow of settings holders; exec is a suspend
 * function, so it must be called from a coroutine.
 */
package de.obviza.shared.domain.interactor.settings.general

import de.obviza.shared.domain.data_store.settings.GeneralSettingsDataStore
import de.obviza.shared.domain.model.settings.SettingsDataHolder
import kotlinx.coroutines.flow.Flow

class GeneralSettingsFlowInteractor(
    private val generalSettingsDataStore: GeneralSettingsDataStore
) {
    suspend fun exec(): Flow<SettingsDataHolder> = generalSettingsDataStore.getSettingsFlow()
}
