/*
 * Exposes the data store's avatar group list flow unchanged, so callers observe each list the
 * store emits.
 */
package de.obviza.shared.domain.interactor.avatars

import de.obviza.shared.domain.data_store.avatars.AvatarsDataStore
import de.obviza.shared.domain.model.avatars.AvatarGroupModel
import kotlinx.coroutines.flow.Flow

class AvatarsAvatarGroupsListDataFlowInteractor(
    private val avatarsDataStore: AvatarsDataStore,
) {
    /**
     * Suspends only to obtain the flow; collecting it is left to the caller.
     */
    suspend fun exec(): Flow<List<AvatarGroupModel>> =
        avatarsDataStore.getAvatarGroupsListDataFlow()
}
