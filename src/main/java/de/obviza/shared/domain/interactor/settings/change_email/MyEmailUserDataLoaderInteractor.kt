/*
 * Asks the email data store to load the user's email info; MyEmailUserDataFlowInteractor exposes
 * that same store's user-info flow.
 */
package de.obviza.shared.domain.interactor.settings.change_email

import de.obviza.shared.domain.data_store.settings.MyEmailDataStore

class MyEmailUserDataLoaderInteractor(
    private val myEmailDataStore: MyEmailDataStore,
) {

    suspend fun exec(): Result<Unit> {
        return myEmailDataStore.loadUserInfo()
    }

}
