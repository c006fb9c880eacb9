/*
 * Asks the email data store for the action text that fits a proposed new email address and returns
 * it as a TextRes inside a Result.
 */
package de.obviza.shared.domain.interactor.settings.change_email

import de.obviza.shared.domain.data_store.settings.MyEmailDataStore
import de.obviza.shared.domain.res.TextRes

class MyEmailActionTextGetInteractor(
    private val myEmailDataStore: MyEmailDataStore,
) {

    /**
     * newEmail is passed on without any check here.
     */
    suspend fun exec(newEmail: String): Result<TextRes> {
        return myEmailDataStore.getActionText(newEmail)
    }
}
