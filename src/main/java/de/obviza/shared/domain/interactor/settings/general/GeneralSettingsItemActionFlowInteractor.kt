/*
 * Exposes the general settings data store's flow of general setting types for item actions; unlike
 * the settings flow interactor, exec does not suspend.
 */
package de.obviza.shared.domain.interactor.settings.general

import de.obviza.shared.domain.data_store.settings.GeneralSettingsDataStore
import de.obviza.shared.domain.model.settings.type.GeneralSettingType
import kotlinx.coroutines.flow.Flow

class GeneralSettingsItemActionFlowInteractor(
    private val generalSettingsDataStore: GeneralSettingsDataStore
) {
    fun exec(): Flow<GeneralSettingType> = generalSettingsDataStore.getItemActionFlow()
}
