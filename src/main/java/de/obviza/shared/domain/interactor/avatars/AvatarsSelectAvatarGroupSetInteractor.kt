/*
 * Passes the chosen avatar group to the data store and returns the store's Result, either an
 * avatar list or a failure.
 */
package de.obviza.shared.domain.interactor.avatars

import de.obviza.shared.domain.data_store.avatars.AvatarsDataStore
import de.obviza.shared.domain.model.avatars.AvatarGroupModel
import de.obviza.shared.domain.model.avatars.AvatarModel

class AvatarsSelectAvatarGroupSetInteractor(
    private val avatarsDataStore: AvatarsDataStore,
) {
    /**
     * The group is not checked here, so any validation rests with the store.
     */
    suspend fun exec(avatarGroup: AvatarGroupModel): Result<List<AvatarModel>> =
        avatarsDataStore.selectAvatarGroup(avatarGroup)
}
