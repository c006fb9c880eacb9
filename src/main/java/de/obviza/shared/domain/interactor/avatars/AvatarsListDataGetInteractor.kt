/*
 * Fetches the avatar list once from the data store and passes its Result through, so a failure
 * reaches the caller unchanged.
 */
package de.obviza.shared.domain.interactor.avatars

import de.obviza.shared.domain.data_store.avatars.AvatarsDataStore
import de.obviza.shared.domain.model.avatars.AvatarModel

class AvatarsListDataGetInteractor(
    private val avatarsDataStore: AvatarsDataStore,
) {
    suspend fun exec(): Result<List<AvatarModel>> =
        avatarsDataStore.getAvatarsList()
}
