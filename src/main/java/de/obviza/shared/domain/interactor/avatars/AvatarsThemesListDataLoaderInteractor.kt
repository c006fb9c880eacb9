/*
 * Forwards a request to load theme lists to the data store and returns its Result with no further
 * handling.
 */
package de.obviza.shared.domain.interactor.avatars

import de.obviza.shared.domain.data_store.avatars.AvatarsDataStore

class AvatarsThemesListDataLoaderInteractor(
    private val avatarsDataStore: AvatarsDataStore,
) {
    suspend fun exec(): Result<Unit> =
        avatarsDataStore.loadThemesListData()
}
