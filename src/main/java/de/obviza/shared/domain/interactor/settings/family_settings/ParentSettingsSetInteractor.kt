package de.obviza.shared.domain.interactor.settings.family_settings

import de.obviza.shared.domain.data_store.settings.ParentSettingsDataStore
import de.obviza.shared.domain.model.message.MessageInfo

class ParentSettingsSetInteractor(private val familySettingsDataStore: ParentSettingsDataStore) {
    /**
     * Saves for the child with this id. The store's Result carrying a MessageInfo is returned
     * unchanged.
     */
    suspend fun exec(childId: String): Result<MessageInfo> {
        return familySettingsDataStore.saveSettings(childId)
    }
}
