/*
 * Submits a change of the user's email address to the email data store and returns the store's
 * Result<MessageInfo> unchanged, failure included.
 */
package de.obviza.shared.domain.interactor.settings.change_email

import de.obviza.shared.domain.data_store.settings.MyEmailDataStore
import de.obviza.shared.domain.model.message.MessageInfo

class MyEmailChangeEmailSetInteractor(
    private val myEmailDataStore: MyEmailDataStore,
) {

    suspend fun exec(newEmail: String): Result<MessageInfo> {
        return myEmailDataStore.changeEmail(newEmail)
    }
}
