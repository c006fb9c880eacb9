/*
 * Passes a post deeplink URL string to the home data store for handling and returns the store's
 * Result.
 */
package de.obviza.shared.domain.interactor.home

import de.obviza.shared.domain.data_store.home.HomeDataStore

class HomePostDeeplinkGetInteractor(private val homeDataStore: HomeDataStore) {

    suspend fun exec(postDeeplinkUrl: String): Result<Unit> =
        homeDataStore.handlePostDeeplink(postDeeplinkUrl)
}
