/*
 * Logs the user out by delegating to the account data store's suspending logout call.
 */
package de.obviza.shared.domain.interactor.settings.account

import de.obviza.shared.domain.data_store.settings.MyAccountDataStore

class MyAccountLogoutSetInteractor(private val myAccountDataStore: MyAccountDataStore) {
    suspend fun exec() = myAccountDataStore.logout()
}
