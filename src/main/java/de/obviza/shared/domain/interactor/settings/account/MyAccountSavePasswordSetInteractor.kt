/*
 * Stores the save-password preference by passing the boolean straight to the account data store's
 * setter.
 */
package de.obviza.shared.domain.interactor.settings.account

import de.obviza.shared.domain.data_store.settings.MyAccountDataStore

class MyAccountSavePasswordSetInteractor(private val myAccountDataStore: MyAccountDataStore) {
    suspend fun exec(savePassword: Boolean) = myAccountDataStore.setSavePassword(savePassword)
}
