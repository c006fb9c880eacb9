/*
 * Reads the avatar tab list from the data store in one suspending call and returns the store's
 * Result unchanged.
 */
package de.obviza.shared.domain.interactor.avatars

import de.obviza.shared.domain.data_store.avatars.AvatarsDataStore
import de.obviza.shared.domain.model.avatars.AvatarsTabModel

class AvatarsTabsListGetInteractor(
    private val avatarsDataStore: AvatarsDataStore,
) {
    suspend fun exec(): Result<List<AvatarsTabModel>> =
        avatarsDataStore.getAvatarsTabs()
}
