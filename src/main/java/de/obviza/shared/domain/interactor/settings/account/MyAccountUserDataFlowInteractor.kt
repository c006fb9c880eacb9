/*
 * Exposes the account data store's flow of user account data, returned as is and not collected
 * here, so this class does nothing beyond the store call.
 */
package de.obviza.shared.domain.interactor.settings.account

import de.obviza.shared.domain.data_store.settings.MyAccountDataStore
import de.obviza.shared.domain.model.settings.account.UserAccountModel
import kotlinx.coroutines.flow.Flow

class MyAccountUserDataFlowInteractor(private val myAccountDataStore: MyAccountDataStore) {
    fun exec(): Flow<UserAccountModel> = myAccountDataStore.getUserDataFlow()
}
