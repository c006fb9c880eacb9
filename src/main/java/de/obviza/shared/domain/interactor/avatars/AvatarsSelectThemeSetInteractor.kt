/*
 * Hands the chosen app theme to the data store to select it and returns only success or the
 * store's failure.
 */
package de.obviza.shared.domain.interactor.avatars

import de.obviza.shared.domain.data_store.avatars.AvatarsDataStore
import de.obviza.shared.domain.model.avatars.AppThemeModel

class AvatarsSelectThemeSetInteractor(
    private val avatarsDataStore: AvatarsDataStore,
) {
    suspend fun exec(appTheme: AppThemeModel): Result<Unit> =
        avatarsDataStore.selectTheme(appTheme)
}
