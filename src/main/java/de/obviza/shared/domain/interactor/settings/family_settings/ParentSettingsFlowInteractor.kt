/*
 * Returns the parent settings store's settingsFlow property without transforming it, so callers
 * observe SettingsDataHolder values exactly as the store emits them.
 */
package de.obviza.shared.domain.interactor.settings.family_settings

import de.obviza.shared.domain.data_store.settings.ParentSettingsDataStore
import de.obviza.shared.domain.model.settings.SettingsDataHolder
import kotlinx.coroutines.flow.Flow

class ParentSettingsFlowInteractor(private val familySettingsDataStore: ParentSettingsDataStore) {
    fun exec(): Flow<SettingsDataHolder> {
        return familySettingsDataStore.settingsFlow
    }
}
