/*
 * Fetches the splash user info model as a Result.
 */
package de.obviza.shared.domain.data_store.splash

import de.obviza.shared.domain.model.splash.SplashUserInfoModel

interface SplashDataStore {
    suspend fun getSplashUserInfoModel(): Result<SplashUserInfoModel>
}
