/*
 * Gives callers the email data store's flow of UserEmailInfoModel; getting the flow is itself a
 * suspend call, so exec must run inside a coroutine.
 */
package de.obviza.shared.domain.interactor.settings.change_email

import de.obviza.shared.domain.data_store.settings.MyEmailDataStore
import de.obviza.shared.domain.model.settings.change_email.UserEmailInfoModel
import kotlinx.coroutines.flow.Flow

class MyEmailUserDataFlowInteractor(
    private val myEmailDataStore: MyEmailDataStore,
) {

    suspend fun exec(): Flow<UserEmailInfoModel> {
        return myEmailDataStore.getUserInfoFlow()
    }
}
