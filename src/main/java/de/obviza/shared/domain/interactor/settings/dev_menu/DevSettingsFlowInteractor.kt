/*
 * Hands callers the dev menu settings stream straight from DevSettingsDataStore, with no mapping
 * or filtering.
 */
package de.obviza.shared.domain.interactor.settings.dev_menu

import de.obviza.shared.domain.data_store.settings.DevSettingsDataStore
import de.obviza.shared.domain.model.settings.SettingsDataHolder
import kotlinx.coroutines.flow.Flow

class DevSettingsFlowInteractor(
    private val devSettingsDataStore: DevSettingsDataStore,
) {

    /**
     * getSettingsFlow is called anew on each exec.
     */
    fun exec(): Flow<SettingsDataHolder> = devSettingsDataStore.getSettingsFlow()

}
