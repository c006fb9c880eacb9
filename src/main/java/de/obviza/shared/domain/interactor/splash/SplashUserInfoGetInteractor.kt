package de.obviza.shared.domain.interactor.splash

import de.obviza.shared.domain.data_store.splash.SplashDataStore
import de.obviza.shared.domain.model.splash.SplashUserInfoModel

/*
    the interactor that calls the data store and gets splash screen related
    user info
 */
class SplashUserInfoGetInteractor (
    private val splashDataStore: SplashDataStore
){
    /*
        fetches the splash user info
     */
    suspend fun exec() : Result<SplashUserInfoModel> {
        // Returns the data store Result unchanged, so any failure stays wrapped for the caller to
        // handle.
        return splashDataStore.getSplashUserInfoModel()
    }
}
