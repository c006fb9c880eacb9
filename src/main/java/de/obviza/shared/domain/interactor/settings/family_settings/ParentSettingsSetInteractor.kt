/*
 * Asks the parent settings store to save the settings for the given child id, returning a Result
 * that carries a MessageInfoDataBundle on success or the failure.
 */
package de.obviza.shared.domain.interactor.settings.family_settings

import de.obviza.shared.domain.data_store.settings.ParentSettingsDataStore
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle

class ParentSettingsSetInteractor(private val familySettingsDataStore: ParentSettingsDataStore) {
    suspend fun exec(childId: String): Result<MessageInfoDataBundle> {
        return familySettingsDataStore.saveSettings(childId)
    }
}
