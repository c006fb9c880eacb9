/*
 * Hands the chosen avatar to the data store to select it and returns only success or the store's
 * failure.
 */
package de.obviza.shared.domain.interactor.avatars

import de.obviza.shared.domain.data_store.avatars.AvatarsDataStore
import de.obviza.shared.domain.model.avatars.AvatarModel

class AvatarsSelectAvatarSetInteractor(
    private val avatarsDataStore: AvatarsDataStore,
) {
    suspend fun exec(avatar: AvatarModel): Result<Unit> =
        avatarsDataStore.selectAvatar(avatar)
}
