/*
 * Returns the data store's theme list flow as it is; callers collect it to observe each list the
 * store emits.
 */
package de.obviza.shared.domain.interactor.avatars

import de.obviza.shared.domain.data_store.avatars.AvatarsDataStore
import de.obviza.shared.domain.model.avatars.AppThemeModel
import kotlinx.coroutines.flow.Flow

class AvatarsThemesListDataFlowInteractor(
    private val avatarsDataStore: AvatarsDataStore,
) {
    suspend fun exec(): Flow<List<AppThemeModel>> =
        avatarsDataStore.getThemesListDataFlow()
}
