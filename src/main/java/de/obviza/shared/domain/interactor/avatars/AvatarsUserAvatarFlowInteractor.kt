/*
 * Exposes the data store's flow of user avatar data unchanged, where each emission is a single
 * UserAvatarDataModel rather than a list.
 */
package de.obviza.shared.domain.interactor.avatars

import de.obviza.shared.domain.data_store.avatars.AvatarsDataStore
import de.obviza.shared.domain.model.avatars.UserAvatarDataModel
import kotlinx.coroutines.flow.Flow

class AvatarsUserAvatarFlowInteractor(
    private val avatarsDataStore: AvatarsDataStore,
) {
    suspend fun exec(): Flow<UserAvatarDataModel> =
        avatarsDataStore.getUserAvatarDataFlow()
}
