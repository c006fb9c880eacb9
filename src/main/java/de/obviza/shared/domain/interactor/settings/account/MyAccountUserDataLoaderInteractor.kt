/*
 * Starts loading user data through the account data store's suspending load call and returns its
 * result type unchanged.
 */
package de.obviza.shared.domain.interactor.settings.account

import de.obviza.shared.domain.data_store.settings.MyAccountDataStore

class MyAccountUserDataLoaderInteractor(
    private val myAccountDataStore: MyAccountDataStore
) {
    suspend fun exec() = myAccountDataStore.loadUserData()
}
