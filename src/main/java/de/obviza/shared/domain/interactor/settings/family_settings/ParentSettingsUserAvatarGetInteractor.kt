/*
 * Fetches a user avatar by its id from the parent settings store, returning exactly what
 * getUserAvatar returns.
 */
package de.obviza.shared.domain.interactor.settings.family_settings

import de.obviza.shared.domain.data_store.settings.ParentSettingsDataStore

class ParentSettingsUserAvatarGetInteractor (private val familySettingsDataStore: ParentSettingsDataStore) {
    suspend fun exec(avatarId: String) = familySettingsDataStore.getUserAvatar(avatarId)
}
