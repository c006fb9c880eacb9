/*
 * Forwards a request to load avatar group lists to the data store and returns its Result without
 * inspecting it.
 */
package de.obviza.shared.domain.interactor.avatars

import de.obviza.shared.domain.data_store.avatars.AvatarsDataStore

class AvatarsAvatarGroupsListDataLoaderInteractor(
    private val avatarsDataStore: AvatarsDataStore,
) {
    suspend fun exec(): Result<Unit> =
        avatarsDataStore.loadAvatarGroupsListData()
}
